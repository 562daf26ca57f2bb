/*
 * Builds the list of share entries to display and sends a chosen entry to its target.
 * getShareTargets asks ShareTargetFactory for each known package in a fixed order. It keeps those
 * whose target reports itself installed and attaches label and icon resources to them.
 * shareToTarget takes one of those entries back and routes it to either the Facebook target built
 * by the caller or a fresh factory target for the entry's package.
 */
package com.prirovik.common.share;

import android.app.Activity;
import android.text.TextUtils;

import com.prirovik.insta.pipcamera.R;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {
    public List<ShareItem> getShareTargets(Activity activity) {
        List<ShareItem> targets = new ArrayList<>();

        // Entries are appended in this order, so this order is the display order. Each check
        // builds a throwaway target only to call isInstalled.
        if(ShareTargetFactory.forPackage("com.facebook.orca").isInstalled(activity)){
            ShareItem s = new ShareItem();
            s.setLabelRes(R.string.share_messenger);
            s.setIconRes(R.mipmap.ic_share_messenger);
            s.setPackageName("com.facebook.orca");

            targets.add(s);
        }

        // FacebookShareTarget.isInstalled always returns true, so this entry is added even when
        // the app is absent.
        if(ShareTargetFactory.forPackage("com.facebook.katana").isInstalled(activity)){
            ShareItem s = new ShareItem();
            s.setLabelRes(R.string.share_facebook);
            s.setIconRes(R.mipmap.ic_share_facebook);
            s.setPackageName("com.facebook.katana");

            targets.add(s);
        }

        if(ShareTargetFactory.forPackage("com.instagram.android").isInstalled(activity)){
            ShareItem s = new ShareItem();
            s.setLabelRes(R.string.share_instagram);
            s.setIconRes(R.mipmap.ic_share_instagram);
            s.setPackageName("com.instagram.android");

            targets.add(s);
        }

        if(ShareTargetFactory.forPackage("com.whatsapp").isInstalled(activity)){
            ShareItem s = new ShareItem();
            s.setLabelRes(R.string.share_whatsapp);
            s.setIconRes(R.mipmap.ic_share_whatsapp);
            s.setPackageName("com.whatsapp");

            targets.add(s);
        }

        // TwitterShareTarget.isInstalled always returns false, so this entry is never added.
        if(ShareTargetFactory.forPackage("com.twitter.android").isInstalled(activity)){
            ShareItem s = new ShareItem();
            s.setLabelRes(R.string.share_twitter);
            s.setIconRes(R.mipmap.ic_share_twitter);
            s.setPackageName("com.twitter.android");

            targets.add(s);
        }

        if(ShareTargetFactory.forPackage("com.google.android.apps.plus").isInstalled(activity)){
            ShareItem s = new ShareItem();
            s.setLabelRes(R.string.share_google_plus);
            s.setIconRes(R.mipmap.ic_share_google_plus);
            s.setPackageName("com.google.android.apps.plus");

            targets.add(s);
        }

        if(ShareTargetFactory.forPackage("com.tencent.mm").isInstalled(activity)){
            ShareItem s = new ShareItem();
            s.setLabelRes(R.string.share_we_chat);
            s.setIconRes(R.mipmap.ic_share_we_chat);
            s.setPackageName("com.tencent.mm");

            targets.add(s);
        }

        // The chooser target always reports installed, so this entry always ends the list and the
        // list is never empty.
        if(ShareTargetFactory.forPackage(ShareTargetFactory.PACKAGE_CHOOSER).isInstalled(activity)){
            ShareItem s = new ShareItem();
            s.setLabelRes(R.string.share_others);
            s.setIconRes(R.mipmap.ic_share_others);
            s.setPackageName(ShareTargetFactory.PACKAGE_CHOOSER);

            targets.add(s);
        }
        return targets;
    }

    public void shareToTarget(Activity activity,
                              String filePath,
                              FacebookShareTarget facebookTarget,
                              ShareItem shareTarget) {
        // A missing argument or an empty package name turns the call into a silent no-op, with
        // nothing shown to the user.
        if (activity==null ||
                TextUtils.isEmpty(filePath) ||
                facebookTarget==null ||
                shareTarget==null ||
                TextUtils.isEmpty(shareTarget.getPackageName()) ) return;

        // The factory's Facebook instance has no dialog or callback set up, so the caller's fully
        // constructed instance is used instead.
        if ("com.facebook.katana".equals(shareTarget.getPackageName())){
            facebookTarget.shareImage(activity, filePath);
        } else {
            // Unrecognized package names fall through to the factory default, which opens the
            // chooser.
            ShareTarget target = ShareTargetFactory.forPackage(shareTarget.getPackageName());
            target.shareImage(activity, filePath);
        }
    }
}
