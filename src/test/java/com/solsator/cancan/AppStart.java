/*
 * Launches the app's launcher activity under Robolectric as on a first run, passes through the
 * guide screen when home opens one, and waits until home shows more than five texts. For each
 * screen, show prints the visible texts in view-tree order and saves a PNG of the decor view.
 */
package com.solsator.cancan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start (see README): launches the manifest's launcher activity inside MyApp against the
 * stand-in server, as on a first run, and prints what each screen shows, with a PNG of it under
 * target/. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher is looked up through the package manager, so the test follows the manifest;
        // get(0) takes the first match and throws if there is none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are read.
        Activity home = Robolectric.buildActivity(type, main).setup().get();

        // null means home started no activity for result, so the guide branch is skipped.
        ShadowActivity.IntentForResult guideIntent = shadowOf(home).getNextStartedActivityForResult();
        if (guideIntent != null) {
            // First run: the guide is on top; its last page's button leads home.
            Activity guide = Robolectric.buildActivity(
                    Class.forName(guideIntent.intent.getComponent().getClassName()).asSubclass(Activity.class),
                    guideIntent.intent).setup().get();
            TestApp.idle();
            show(guide, "target/start-guide.png");
            // Hands home result code 2457 with no data for the guide's intent.
            shadowOf(home).receiveResult(guideIntent.intent, 2457, null);
        }
        // Polls until more than five visible texts are on the home screen rather than waiting a
        // fixed time.
        TestApp.idleUntil(() -> texts(home.getWindow().getDecorView()).size() > 5);
        show(home, "target/start.png");
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        for (String text : texts(root)) {
            System.out.println("   " + text);
        }
        // A bitmap the size of the decor view captures the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so no text inside a hidden container
        // is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
