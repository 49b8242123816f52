package com.talsafen.sfly.utils;

/**
 * Logger under the name some adapters use.
 */
public class LogUtils extends Logger {
}
