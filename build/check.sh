#!/usr/bin/env bash
# Team check: links the resources with aapt and compiles app + stubs (and with --tests the tests and the
# backend replacement) into a temp dir, leaving target/ alone. Needs target/*.txt from one Maven run.
cd "$(dirname "$0")/.."
T=$(mktemp -d /tmp/check.XXXX)
cp target/aars-*.txt "$T"/
bash build/android.sh "$T" 2>&1 | grep -v '^$' | grep -v '^caution' ; echo "== aapt done (${PIPESTATUS[0]})"
CP="$T/classes:$(cat target/jars-all.txt)"
mkdir -p "$T/out"
javac -Xmaxerrs 5000 -nowarn -encoding UTF-8 -proc:none -d "$T/out" -cp "$CP" $(find src/main/java stubs/java "$T/generated-sources/r" -name '*.java' 2>/dev/null) 2>&1 | grep -v '^Note:' | head -${MAXLINES:-300}
echo "== main compiled"
if [ "${1:-}" = "--tests" ]; then
  javac -Xmaxerrs 5000 -nowarn -encoding UTF-8 -proc:none -d "$T/out-test" -cp "$T/out:$T/test-classes:$CP" $(find src/test/java stubs/backend/java -name '*.java' 2>/dev/null) 2>&1 | grep -v '^Note:' | head -${MAXLINES:-300}
  echo "== tests compiled"
fi
rm -rf "$T"
