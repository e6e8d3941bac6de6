package com.cynorix.lsbu.biczone.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar picture: a CircleImageView under the name the avatar layouts use.
 */
public class AvatarImageView extends CircleImageView {

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
