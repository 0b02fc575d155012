// Stand-in for the image-processing library (not served anywhere): the source of a texture loaded from
// an image, as a filter's extra input.
package d5;

import g5.TextureSource;

public class ImageTextureSource extends TextureSource {
}
