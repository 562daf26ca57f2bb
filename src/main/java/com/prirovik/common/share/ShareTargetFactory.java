/*
 * Maps a package name to a new ShareTarget subclass instance on every call. ShareManager uses it
 * both to test whether a target is available and to send to it, so no target state carries over
 * between calls.
 */
package com.prirovik.common.share;

public class ShareTargetFactory {

    public static final String PACKAGE_CHOOSER = "OTHERS_PACKAGE_NAME";


    public static ShareTarget forPackage(String packageName) {
        ShareTarget target;
        switch (packageName) {
            case "com.facebook.katana":
                target = new FacebookShareTarget();
                break;
            case "com.facebook.orca":
                target = new MessengerShareTarget();
                break;
            case "com.twitter.android":
                target = new TwitterShareTarget();
                break;
            case "com.google.android.apps.plus":
                target = new GooglePlusShareTarget();
                break;
            case "com.instagram.android":
                target = new InstagramShareTarget();
                break;
            case "com.whatsapp":
                target = new WhatsAppShareTarget();
                break;
            case "com.tencent.mm":
                target = new WeChatShareTarget();
                break;
            // The chooser constant and any unrecognized name both produce the chooser target. A
            // null name throws from the string switch.
            case PACKAGE_CHOOSER:
            default:
                target = new ChooserShareTarget();
                break;
        }

        return target;
    }
}
