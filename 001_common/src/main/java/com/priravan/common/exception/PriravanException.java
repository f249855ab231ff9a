package com.priravan.common.exception;

/**
 * Checked exception of the common library, declared by the observers' update.
 */
public class PriravanException extends Exception {
}
