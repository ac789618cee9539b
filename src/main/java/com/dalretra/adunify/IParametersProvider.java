package com.dalretra.adunify;

/**
 * Handed to IAdManager.init. Nothing reads parameters from it yet, so it declares nothing.
 */
public interface IParametersProvider {
}
