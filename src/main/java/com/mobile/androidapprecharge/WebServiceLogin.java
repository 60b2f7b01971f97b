/*
 * Adds nothing to WebService: the same GET request and the same callbacks, with only the class
 * name different.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

/** The login call: a {@link WebService} under the name ActivityLogin uses. */
public class WebServiceLogin extends WebService {
    public WebServiceLogin(Context context, String url, OnTaskDoneListener listener) {
        super(context, url, listener);
    }
}
