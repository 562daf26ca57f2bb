/*
 * Handles the editor's message codes. Code 1 reloads the top banner ad, but only while an
 * AppSession session is running; codes 2 and 3 both mark the ad load finished in AppSession.
 */
package com.prirovik.instasquare;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdRequest;
import com.prirovik.common.util.AppSession;

class EditorHandler extends Handler {
    final EditorActivity editor;

    EditorHandler(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 1 is dropped when no session has started, and it never reaches the later branches.
        if (msg.what == 1 && AppSession.sessionStarted) {
            editor.topBannerAd.loadAd(new AdRequest.Builder().build());
        }

        else if(msg.what == 2) {
            AppSession.loadFinished = true;
            AppSession.onLoadFinished();
        }

        else if(msg.what == 3) {
            AppSession.loadFinished = true;
            AppSession.onLoadFinished();
        }

        super.handleMessage(msg);
    }
}
