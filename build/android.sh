#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that Maven resolved (classes into classes/, test-only ones into test-classes/),
# rewrites the three aapt2-only forms in their resources, links all resources with Debian's aapt
# into a resource APK and R, writes one R per library package, and tells Robolectric where they are.
# Usage: build/android.sh <output dir> (Maven's target/)
set -eu
cd "$(dirname "$0")/.."
T=$(realpath -m "$1")
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
main=":$(cat "$T/aars-main.txt"):"
res=(-S src/main/res -S stubs/res)
libs=()
n=0
for aar in $(tr ':' ' ' < "$T/aars-all.txt"); do
  d="$T/aar/$n"; n=$((n + 1))
  unzip -qo "$aar" -d "$d"
  case "$main" in *":$aar:"*) dest="$T/classes" ;; *) dest="$T/test-classes" ;; esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  [ "$dest" = "$T/classes" ] || continue
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e \
      's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; s/(<attr\s+)format="[^"]*"\s+(name="android:)/$1$2/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then libs+=("$d"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" \
  -F "$T/resources.ap_" -J "$T/generated-sources/r" --output-text-symbols "$T"
# One R per library package, with only that library's symbols and the app's values.
for d in "${libs[@]}"; do
  pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")
  out="$T/generated-sources/r/${pkg//.//}"
  mkdir -p "$out"
  cat "$d/R.txt" >> "$out/R.txt"
done
find "$T/generated-sources/r" -name R.txt | while read -r f; do
  pkg=$(dirname "${f#$T/generated-sources/r/}"); pkg=${pkg//\//.}
  sort -u "$f" | awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; $1 = $2 = $3 = ""; v[k] = substr($0, 4); next }
    ($2 " " $3) in v { t = $2; if (!(t in body)) order[++n] = t
      body[t] = body[t] sprintf("    public static final %s %s = %s;\n", $1, $3, v[$2 " " $3]) }
    END { print "package " pkg ";\npublic final class R {"
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}" }' "$T/R.txt" - > "${f%.txt}.java"
  rm "$f"
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.garledor.customer\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
