/*
 * Opens the TuSDK multi-function editor on one bitmap, with saving to the album and to temp files
 * turned off, and closes it automatically when editing completes; the edited result reaches the
 * caller only through the supplied delegate.
 */
package com.prirovik.instasquare.model.effect;

import android.app.Activity;
import android.graphics.Bitmap;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class MultiEditLauncher {

    /**
     * Replaced with a new helper bound to the activity on every startEdit call.
     */
    public TuSdkHelperComponent helperComponent;

    /**
     * 启动编辑多功能
     *
     * @param activity 当前 Activity
     */
    public void startEdit(final Activity activity, Bitmap bitmap, TuSdkComponent.TuSdkComponentDelegate delegate) {
        // A null activity or bitmap returns quietly, leaving helperComponent as it was.
        if (activity == null || bitmap == null) return;

        // 相机组件辅助器绑定当前Activity
        helperComponent = new TuSdkHelperComponent(activity);

        // 创建编辑器
        TuEditMultipleComponent comp = TuSdkGeeV1.editMultipleCommponent(activity, delegate);

        // 不保存到相册和临时文件，设置需要编辑的图片
        comp.componentOption().editMultipleOption().setSaveToAlbum(false);
        comp.componentOption().editMultipleOption().setSaveToTemp(false);
        comp.setImage(bitmap)
                .setAutoDismissWhenCompleted(true)
                .showComponent();
    }
}
