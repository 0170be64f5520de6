// Stand-in for the Qiyu customer-service SDK's UnicornImageLoader (not served by any registry): the
// image loader handed to Unicorn.init. The stand-in shows no chat images, so it asks nothing of it.
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
