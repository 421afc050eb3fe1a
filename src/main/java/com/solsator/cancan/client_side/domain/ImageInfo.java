/*
 * Holds one image's path, name and a flag for whether it is selected.
 */
package com.solsator.cancan.client_side.domain;

public class ImageInfo {
    public String imagePath;                 // 图片路径
    public String imageName;                // 图片名字
    /**
     * Defaults to false, so a new image starts unselected until the flag is set.
     */
    public boolean isSelected;                // 是否选中
}
