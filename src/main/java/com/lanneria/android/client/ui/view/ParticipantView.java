/*
 * Displays one participant row, inflated from view_list_participant, with an avatar, name, online
 * status, role icons and a raised-hand marker. It is built in code with an AvatarImageLoader that
 * fills the avatar. beginUpdate and endUpdate bracket a batch of setter calls: when the
 * autoBeautyEnabled resource is true, the roles container's layout transition is removed during
 * the batch and put back afterwards, so changes made in between are not animated.
 */
package com.lanneria.android.client.ui.view;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.image.AvatarImageLoader;

@SuppressLint("ViewConstructor")
public class ParticipantView extends FrameLayout {

    /**
     * Bit flags that can be combined; ROLE_ATTENDEE alone shows no role icon in setRole.
     */
    public static final int ROLE_ATTENDEE = 1;
    public static final int ROLE_SPEAKER = 1 << 1;
    public static final int ROLE_MODERATOR = 1 << 2;

    private final LayoutTransition layoutTransition = new LayoutTransition();
    private TextView textName, textStatus;
    private ImageView imageAvatar, imageModerator, imageSpeaker;
    private View viewHand;
    private ViewGroup rolesContainer;
    private AvatarImageLoader avatarLoader;

    public ParticipantView(Context context, AvatarImageLoader avatarLoader) {
        super(context);
        // Turning clipping off lets child content draw beyond this view's bounds and padding.
        setClipToPadding(false);
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.view_list_participant, this);
        textName = (TextView) findViewById(R.id.textName);
        textStatus = (TextView) findViewById(R.id.textStatus);
        imageAvatar = (ImageView) findViewById(R.id.imageAvatar);
        viewHand = findViewById(R.id.imageHandRaised);
        imageModerator = (ImageView) findViewById(R.id.imageModerator);
        imageSpeaker = (ImageView) findViewById(R.id.imageSpeaker);
        rolesContainer = (ViewGroup) findViewById(R.id.containerRoles);
        this.avatarLoader = avatarLoader;
    }

    public void beginUpdate() {
        if (rolesContainer != null) {
            if(getResources().getBoolean(R.bool.autoBeautyEnabled)) {
                rolesContainer.setLayoutTransition(null);
            }
        }
    }

    public void endUpdate() {
        if (rolesContainer != null) {
            if(getResources().getBoolean(R.bool.autoBeautyEnabled)) {
                rolesContainer.setLayoutTransition(layoutTransition);
            }
        }
    }

    public void setAvatar(@Nullable String url) {
        // Show the default avatar until the requested one is loaded.
        imageAvatar.setImageDrawable(avatarLoader.getNoAvatarDrawable());
        // The placeholder is set first so a recycled row never shows the previous participant's
        // avatar while the new one loads.
        avatarLoader.requestLoad(imageAvatar, url, null);
    }

    public void setName(String name) {
        textName.setText(name);
    }

    public void setRole(int roles) {
        // With roles = ROLE_SPEAKER | ROLE_MODERATOR = 6 both icons show; with 1, attendee only,
        // both are GONE.
        imageModerator.setVisibility((roles & ROLE_MODERATOR) != 0 ? VISIBLE : GONE);
        imageSpeaker.setVisibility((roles & ROLE_SPEAKER) != 0 ? VISIBLE : GONE);
    }

    public void setStatus(boolean online) {
        // The status text stays hidden until the first call here.
        if (textStatus.getVisibility() != VISIBLE) {
            textStatus.setVisibility(VISIBLE);
        }
        textStatus.setText(online ? R.string.participantOnline
                : R.string.participantOffline);
        // The selected state lets the status styling tell online from offline.
        textStatus.setSelected(online);
    }

    public void setRoleShown(boolean isShown) {
        // INVISIBLE keeps the icons' space, unlike GONE in setRole, and overrides whatever setRole
        // chose for both icons.
        int newVisibility = isShown ? VISIBLE : INVISIBLE;
        imageModerator.setVisibility(newVisibility);
        imageSpeaker.setVisibility(newVisibility);
    }

    public void setAvatarShown(boolean isVisible) {
        imageAvatar.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setHandRaised(boolean handRaised) {
        viewHand.setVisibility(handRaised ? VISIBLE : GONE);
        imageAvatar.setActivated(handRaised);

        Drawable drawable;
        // Phones and other devices use different activated-row backgrounds, chosen by the isPhone
        // resource.
        if (getResources().getBoolean(R.bool.isPhone)) {
            drawable = ContextCompat.getDrawable(getContext(),
                    R.drawable.ic_nl_activated_card_row_bg);
        } else {
            drawable = ContextCompat.getDrawable(getContext(),
                    R.drawable.ic_activated_card_row_bg);
        }


        // setBackground exists only from API 16, so older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(handRaised ? drawable : null);
        } else {
            setBackground(handRaised ? drawable : null);
        }
    }
}
