/*
 * Holds one shared long constant for the logic layer.
 */
package jp.co.velsalio.rsrapps.logic.common;

/**
 * システム定数共通インターフェース.<br/>
 */
public interface CommonAppsDef {

    public final static long NO_ANSWER_VIEW_NO = 999L;

}
