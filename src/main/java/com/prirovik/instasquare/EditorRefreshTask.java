/*
 * Timer task that posts message code 1 to the editor's uiHandler on each run, so the work it
 * triggers runs on that handler's thread and not the timer thread.
 */
package com.prirovik.instasquare;

import android.os.Message;

import java.util.TimerTask;

class EditorRefreshTask extends TimerTask {
    final EditorActivity editor;

    EditorRefreshTask(EditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 1;
        editor.uiHandler.sendMessage(message);
    }
}
