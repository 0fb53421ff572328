package cn.jarlen.photoedit.operate;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the jarlen photo-edit library's text item (cn.jarlen.photoedit, not served by any
 * registry): a text, possibly of several lines, in a colour and a size in pixels, centred on its
 * point. Setters take effect at commit(). It travels to the edit dialog as a Parcelable, and the
 * dialog sets the new text on it.
 */
public class TextObject extends ImageObject implements Parcelable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int color;
    private int textSize;

    TextObject(float centerX, float centerY, int color, int textSize) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.color = color;
        this.textSize = textSize;
        commit();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Applies the text, colour and size, and lays the item out around its centre again. */
    public void commit() {
        paint.setColor(color);
        paint.setTextSize(textSize);
        float width = textSize * 3;
        for (String line : lines()) {
            width = Math.max(width, paint.measureText(line));
        }
        float height = paint.getFontSpacing() * lines().length;
        bounds.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }

    boolean isEmpty() {
        return text.trim().isEmpty();
    }

    @Override
    void draw(Canvas canvas) {
        float baseline = bounds.top - paint.ascent();
        paint.setTextAlign(Paint.Align.CENTER);
        for (String line : lines()) {
            canvas.drawText(line, centerX, baseline, paint);
            baseline += paint.getFontSpacing();
        }
    }

    private String[] lines() {
        return text.split("\n", -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(centerX);
        dest.writeFloat(centerY);
        dest.writeInt(color);
        dest.writeInt(textSize);
        dest.writeString(text);
    }

    public static final Creator<TextObject> CREATOR = new Creator<TextObject>() {
        @Override
        public TextObject createFromParcel(Parcel source) {
            TextObject textObject = new TextObject(source.readFloat(), source.readFloat(), source.readInt(), source.readInt());
            textObject.setText(source.readString());
            textObject.commit();
            return textObject;
        }

        @Override
        public TextObject[] newArray(int size) {
            return new TextObject[size];
        }
    };
}
