/*
 * Encodes the value map as an application/x-www-form-urlencoded body, which makes WebService send
 * a POST.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** A {@link WebService} that sends its values as a form POST. */
public class WebServicePost extends WebService {
    private final HashMap<String, String> values;

    public WebServicePost(Context context, String url, HashMap<String, String> values, OnTaskDoneListener listener) {
        super(context, url, listener);
        this.values = values;
    }

    @Override
    protected byte[] body() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> value : values.entrySet()) {
            // Pairs follow HashMap order, not insertion order, so {a="x y", b=null} gives
            // "a=x+y&b=" or "b=&a=x+y". An empty map yields an empty body that is still sent as a
            // POST.
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(value.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value.getValue() == null ? "" : value.getValue(), "UTF-8"));
        }
        return form.toString().getBytes("UTF-8");
    }
}
