package cn.lorrilin.module.crop;

/**
 * What a touch is doing to a crop handle: nothing, moving it, or resizing it.
 */
enum ModifyMode {
	None, Move, Grow
}
