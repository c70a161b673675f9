/* Stand-in for Cocos2d-x's Java activity, written for this project: a plain Activity, no engine. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
