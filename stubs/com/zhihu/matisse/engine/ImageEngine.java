/* Stand-in for Matisse (see Matisse): the thumbnail loader of the picking grid. Android's picker draws its own thumbnails, so it has no members. */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
