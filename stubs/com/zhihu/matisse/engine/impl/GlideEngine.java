/* Stand-in for Matisse (see Matisse): the Glide thumbnail loader; Android's picker draws its own thumbnails. */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
