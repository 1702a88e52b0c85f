/*
 * Configures Glide for the app, changing nothing except turning off the search for modules
 * declared in the manifest.
 */
package com.elridex.tool;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 应用的Glide模块，Glide的注解处理器据此在本包生成GlideApp和GlideRequest
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    /** 清单中没有旧式（v3）的Glide模块，不必解析清单 */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
