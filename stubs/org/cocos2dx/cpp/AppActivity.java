// Stand-in for the cocos2d-x engine activity (org.cocos2dx.cpp.AppActivity, the game hall's engine;
// not served by a registry). A plain activity with nothing in it.
package org.cocos2dx.cpp;

import android.app.Activity;

/**
 * This extends Activity, not Cocos2dxActivity, so no engine or native game starts.
 */
public class AppActivity extends Activity {
}
