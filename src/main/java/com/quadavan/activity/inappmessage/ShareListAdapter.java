/*
 * Grid adapter that shows an icon and a label for each activity able to receive a share, as listed
 * by BKIAMShareActivity. Row views are inflated once and reused through a ViewHolder stored as the
 * view tag. On Android O and later, the icon is the owning app's icon from a process-wide static
 * cache filled by IconLoader, which flattens adaptive icons into bitmaps. Earlier versions load
 * the activity's own icon drawable on every bind.
 */
package com.quadavan.activity.inappmessage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavan.R;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;
import java.util.List;

public class ShareListAdapter extends BaseAdapter {

    /**
     * Keyed by package name and shared by all adapters for the life of the process. Entries,
     * including null ones for failed lookups, are never removed in this class.
     */
    private static HashMap<String, Bitmap> iconCache;

    static {
        iconCache = new HashMap<String, Bitmap>();
    }

    final LayoutInflater inflater;
    final List<ResolveInfo> resolveInfos;
    final PackageManager packageManager;

    public ShareListAdapter(final Context context, final List<ResolveInfo> resolveInfos) {
        this.resolveInfos = resolveInfos;
        inflater = LayoutInflater.from(context);
        packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return resolveInfos.size();
    }

    @Override
    public Object getItem(final int position) {
        // Clicks in BKIAMShareActivity index its own list by position, so no item or id is
        // supplied here.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        ViewHolder holder;
        View view = convertView;
        // A recycled row already carries its ViewHolder in its tag, so only new rows are inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(holder, position);

        return view;
    }

    private void bindView(final ViewHolder holder, final int position) {
        // Android O and later shows the package's application icon as a cached bitmap; older
        // versions set the activity's icon drawable as the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bitmap icon = IconLoader.getAppIcon(packageManager, resolveInfos.get(position).activityInfo.packageName);
            holder.icon.setImageBitmap(icon);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            holder.icon.setBackground(resolveInfos.get(position).loadIcon(packageManager));
        else
            holder.icon.setBackgroundDrawable(resolveInfos.get(position).loadIcon(packageManager));

        // loadLabel may return a styled CharSequence, so it is kept as one.
        final CharSequence label = resolveInfos.get(position).loadLabel(packageManager);
        holder.label.setText(label);
        BKUtilLogger.showErrorLog("bk_test", "====" + resolveInfos.get(position).loadLabel(packageManager));
    }

    private class ViewHolder {
        final TextView label;
        final ImageView icon;

        ViewHolder(View convertView) {

            label = (TextView) convertView.findViewById(R.id.text);
            icon = (ImageView) convertView.findViewById(R.id.image);


        }
    }

    public static class IconLoader {
        public static Bitmap getAppIcon(PackageManager packageManager, final String packageName) {
            // containsKey tells an unseen package apart from one cached as null, so failed lookups
            // are not retried. A BitmapDrawable's bitmap is cached as is. An adaptive icon is
            // drawn into a new bitmap, and any other drawable type or any exception caches null.
            if (!iconCache.containsKey(packageName)) {
                try {
                    Drawable icon = packageManager.getApplicationIcon(packageName);
                    if (icon instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                        iconCache.put(packageName, bitmap); /* cache it */
                        return bitmap;
                    } else if (icon instanceof AdaptiveIconDrawable) {
                        // The background layer comes first so the foreground draws on top of it.
                        Drawable[] layers = new Drawable[2];
                        layers[0] = ((AdaptiveIconDrawable) icon).getBackground();
                        layers[1] = ((AdaptiveIconDrawable) icon).getForeground();
                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        // The bitmap takes the layers' intrinsic size; a non-positive size makes
                        // createBitmap throw, which the catch turns into a cached null.
                        Bitmap bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        layerDrawable.draw(canvas);
                        iconCache.put(packageName, bitmap); /* cache it */
                        return bitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iconCache.put(packageName, null); /* cache it */
            }
            return iconCache.get(packageName);
        }
    }

}
