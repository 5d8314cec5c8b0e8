/*
 * A compound RelativeLayout that inflates an image-and-title layout into itself and fills it from
 * the HomeButton XML attributes for background, image and title. Both constructors store the
 * inflater and context before calling applyAttributes. applyAttributes reads and recycles the
 * styled attributes, inflates the child layout, applies only the attributes that were set, and
 * makes the view clickable. The setText overloads later replace the title, so they rely on
 * applyAttributes having assigned titleView.
 */
package com.torlaro;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.UiHelper;
import com.obralix.wallpaper.password.lockscreen.R;

public class ButtonHome extends RelativeLayout {

    private int imageResId;
    private int backgroundResId;
    private String titleText;
    private LayoutInflater inflater;
    private View rootView;
    private ImageView imageView;
    private TextView titleView;

    private Context context;

    public ButtonHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        this.context = context;
        // applyAttributes inflates with this inflater, so it must be assigned before the call.
        applyAttributes(attrs);
    }

    public ButtonHome(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflater = LayoutInflater.from(context);
        this.context = context;
        applyAttributes(attrs);

    }

    public void applyAttributes(AttributeSet attrs) {

        //Read out attributes
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HomeButton, 0, 0);

        try {
            // -1 means the attribute was not set.
            backgroundResId = typedArray.getResourceId(R.styleable.HomeButton_background, -1);
            imageResId = typedArray.getResourceId(R.styleable.HomeButton_image, -1);
            // getString returns null when the title attribute is absent, which the null check
            // below relies on.
            titleText = typedArray.getString(R.styleable.HomeButton_title);

        } finally {
            //Release ressource;
            typedArray.recycle();
        }

        //Set Values
        rootView = inflater.inflate(R.layout.button_home_view,this, true);
        // With attachToRoot true, inflate returns this layout itself, so rootView is this view.
        // The title id comes from a different R class than the other ids.
        titleView = (TextView) rootView.findViewById(com.obralix.tohseolib.R.id.title);
        imageView = (ImageView) rootView.findViewById(R.id.imv);
        // The background goes on the inner view_root child, not on this layout.
        if (backgroundResId != -1)
            UiHelper.setBackgroundRes(backgroundResId, rootView.findViewById(R.id.view_root));

        if (imageResId != -1) {
            imageView.setImageResource(imageResId);
        }

        if (titleText != null) {
            titleView.setText(titleText);
        }

        setClickable(true);
    }


    /**
     * Resolves the string resource first; an unknown id throws Resources.NotFoundException.
     */
    public void setText(int titleTextId) {
        titleView.setText(getContext().getString(titleTextId));
    }

    public void setText(String titleText) {
        titleView.setText(titleText);
    }

}
