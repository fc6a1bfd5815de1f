package com.garledor.customer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garledor.customer.fragments.LoginFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs MainActivity in its host (Robolectric) against the backend replacement, lets the
 * splash play out and shows the screen reached, as text and as target/screen.png. With
 * -Dstart.signIn=true it first signs up a user on the backend and signs in through the login screen.
 * Not a test: surefire runs it only when asked (-Dtest=RunApp).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        launch();
        if (Boolean.getBoolean("start.signIn") && screen() instanceof LoginFragment) {
            signedIn("start@example.com");
            Fragment login = screen();
            type(login, R.id.etEmail, "start@example.com");
            type(login, R.id.etPassword, PASSWORD);
            click(login, R.id.btnLogin);
            waitFor(() -> !(screen() instanceof LoginFragment));
        }
        waitFor(() -> screen().getView() != null && screen().getView().getWidth() > 0);
        View window = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectText(window, texts);
        System.out.println("Screen reached: " + screen().getClass().getSimpleName() + "\n" + texts);
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
