/*
 * Failure reasons of mediated ads, printed by name in tracker log details.
 */
package com.appbrain.mediator;

/**
 * Why a mediated ad could not be loaded or shown.
 */
public enum MediationError {
    NO_FILL,
    ERROR,
    TIMEOUT,
    ADAPTER_NOT_FOUND
}
