// Stand-in for androidx.core's NotificationCompat: forwards to android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /**
         * A null style throws NullPointerException here, whereas androidx's Builder accepts null
         * and clears the style.
         */
        public Builder setStyle(Style style) {
            builder.setStyle(style.frameworkStyle);
            return this;
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    public abstract static class Style {
        final Notification.Style frameworkStyle;

        Style(Notification.Style frameworkStyle) {
            this.frameworkStyle = frameworkStyle;
        }
    }

    public static class BigTextStyle extends Style {
        public BigTextStyle() {
            super(new Notification.BigTextStyle());
        }

        public BigTextStyle bigText(CharSequence text) {
            ((Notification.BigTextStyle) frameworkStyle).bigText(text);
            return this;
        }
    }
}
