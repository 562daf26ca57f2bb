/*
 * Main-thread handler owned by MainActivity that reacts only to message code 2, marking the
 * AppSession load as finished and then running AppSession's finish step; other codes get the
 * default Handler behaviour.
 */
package com.prirovik.insta.pipcamera;

import android.os.Handler;
import android.os.Message;

import com.prirovik.common.util.AppSession;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            AppSession.loadFinished = true;
            AppSession.onLoadFinished();
        }

        super.handleMessage(msg);
    }
}
