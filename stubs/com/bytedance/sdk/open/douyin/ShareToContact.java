/* Stand-in for the Douyin open SDK (see DouYinOpenApiFactory): a share-to-contacts request. */
package com.bytedance.sdk.open.douyin;

import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

public final class ShareToContact {

    private ShareToContact() {
    }

    public static class Request {
        public ContactHtmlObject htmlObject;
    }
}
