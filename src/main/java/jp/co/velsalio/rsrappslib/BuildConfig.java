package jp.co.velsalio.rsrappslib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
