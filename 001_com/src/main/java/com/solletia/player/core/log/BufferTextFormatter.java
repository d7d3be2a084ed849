/*
 * Builds the buffering status shown during playback as styled text. It starts with a percent label
 * or a plain buffering label, may add a speed in parentheses with an extra part drawn blue, and
 * parses the whole string as HTML.
 */
package com.solletia.player.core.log;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.solletia.player.R;
import com.solletia.player.utils.FileUtils;

public class BufferTextFormatter {

    public static CharSequence buildBufferingText(Context ctx, int percent, int speed, int epspeed) {
        Spanned spanned = null;
        String str = null;
        StringBuilder builder = new StringBuilder();
        if (percent > 0) {
            str = ctx.getString(R.string.buffer);
            builder.append(str);
            builder.append(percent).append("%");
        } else {
            builder.append(ctx.getString(R.string.buffering));
        }

        if (speed > 0) {
            builder.append("(");
            builder.append(FileUtils.formatSize(speed));
            // An epspeed of -1 leaves out the blue "+size" part, but zero still prints it. For
            // example, percent 40, speed 2048 and epspeed 0 give the buffer label, "40%(", two
            // formatted sizes joined by a blue "+", and ")".
            if (epspeed > -1) {
                builder.append("<font color='#4894fd'>");
                builder.append("+");
                builder.append(FileUtils.formatSize(epspeed));
                builder.append("</font>");
            }
            builder.append(")");
        }
        spanned = Html.fromHtml(builder.toString());
        return spanned;
    }
}
