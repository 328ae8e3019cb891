/*
 * Main Activity of the game: each lifecycle callback first runs the framework's own step through
 * super, then forwards the same call and arguments to the one JsFunction.shared() object. onCreate
 * passes the Activity itself to init. Android calls onCreate before any other callback here, so
 * JsFunction holds the Activity before onStart or any later call is forwarded.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game's main Activity, as a Cocos game has it: it hands itself to JsFunction and forwards its lifecycle.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JsFunction.shared().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JsFunction.shared().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JsFunction.shared().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JsFunction.shared().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JsFunction.shared().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JsFunction.shared().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JsFunction.shared().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JsFunction.shared().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JsFunction.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so the default back action of finishing the
        // Activity does not run; what back does is left entirely to
        // JsFunction.shared().onBackPressed().
        JsFunction.shared().onBackPressed();
    }
}
