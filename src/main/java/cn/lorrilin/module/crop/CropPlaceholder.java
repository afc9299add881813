package cn.lorrilin.module.crop;

/**
 * 占位
 *
 */
class CropPlaceholder {
}
