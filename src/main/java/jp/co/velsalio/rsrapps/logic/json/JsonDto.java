package jp.co.velsalio.rsrapps.logic.json;

/**
 * JSONのDTOインターフェースです。
 */
public interface JsonDto {
}
