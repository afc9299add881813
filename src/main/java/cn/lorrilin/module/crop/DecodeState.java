package cn.lorrilin.module.crop;

/**
 * CANCEL：停止
 * ALLOW：允许
 *
 */
enum DecodeState {
    /**
     * cancel sets a thread's state to CANCEL.
     */
    CANCEL, ALLOW
}
