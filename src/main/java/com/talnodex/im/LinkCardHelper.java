/*
 * Renders a LinkBean as a preview card view and opens its url in the in-app web browser;
 * createLinkView only builds the view, and openLink is called separately when the link should
 * open.
 */
package com.talnodex.im;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.dao.LinkBean;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.share.view.impl.WebBrowserActivity;

public class LinkCardHelper {

    /**
     * An empty title or content is replaced with the same placeholder string resource directly on
     * the passed bean, so the caller's object is changed.
     */
    public static View createLinkView(Context context, LinkBean linkBean) {
        if (TextUtils.isEmpty(linkBean.title)) {
            linkBean.title = StringResources.getString(R.string.dianjichakanxiangqing);
        }

        if (TextUtils.isEmpty(linkBean.content)) {
            linkBean.content = StringResources.getString(R.string.dianjichakanxiangqing);
        }

        //初始化View
        View v = LayoutInflater.from(context).inflate(R.layout.im_link, null);
        TextView title = v.findViewById(com.talnodex.api.R.id.tv_title);
        title.setText(linkBean.title);
        TextView tv_content = v.findViewById(R.id.tv_content);
        tv_content.setText(linkBean.content);
        ImageView iv_pic = v.findViewById(R.id.iv_pic);
        // Only the first image URL is shown; with none, an empty path goes to the loader, and the
        // default icon serves as both placeholder and error image.
        String imagePath = (linkBean.imageUrls != null && linkBean.imageUrls.size() > 0) ? linkBean.imageUrls.get(0) : "";
        ImageLoader.with(context).load(imagePath).placeholder(R.drawable.default_url_icon).error(R.drawable.default_url_icon).into(iv_pic);

        return v;
    }

    public static void openLink(Activity activity, LinkBean linkBean) {
        try {
            // An empty url does nothing; exceptions while opening the browser are printed, not
            // rethrown.
            if (!TextUtils.isEmpty(linkBean.url)) {
                Uri uri = Uri.parse(linkBean.url);
                WebBrowserActivity.start(activity, uri.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
