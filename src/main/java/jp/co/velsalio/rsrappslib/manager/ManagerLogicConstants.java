package jp.co.velsalio.rsrappslib.manager;

/**
 * LogicFactoryからロジックを呼び出すための定数。
 *
 */
public interface ManagerLogicConstants {
	
}
