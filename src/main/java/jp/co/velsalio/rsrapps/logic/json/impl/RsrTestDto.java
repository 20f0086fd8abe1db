/*
 * Groups a string, a boolean, a double, a BigDecimal, a string list and an int array, each with a
 * getter and setter and no validation or copying.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * サービス用のJSONデータのサンプルクラス。
 * 　Gsonを使用する場合は、フィールド変数名をそのままトップレベルのJSONオブジェクトのKey名として使用し、
 * 　アクセス方法を「デフォルト」とする。
 *
 */
public class RsrTestDto implements JsonDto, Serializable {
    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

	/** フィールド */
    String id;
	/** フィールド */
	boolean isTest;
	/** フィールド */
	double db;
	/** フィールド */
	BigDecimal bdecimal;
	/** フィールド */
	List<String> list;
	/** フィールド */
	int[] intArry;

	/**
	 *  プロパティ
	 * @return
	 */
    public String getId() {
        return id;
    }
	/**
	 *  プロパティ
	 * @return
	 */
    public boolean isTest() {
        // The field is isTest but the accessors are isTest() and setTest, so bean-based tools see
        // a property named test, while field-based mapping uses the name isTest.
        return isTest;
    }
	/**
	 *  プロパティ
	 * @return
	 */
    public double getDb() {
        return db;
    }
	/**
	 *  プロパティ
	 * @return
	 */
    public BigDecimal getBdecimal() {
        return bdecimal;
    }
	/**
	 *  プロパティ
	 * @return
	 */
    public List<String> getList() {
        // The list and the array are stored and returned by reference, so changes a caller makes
        // through them show up in this object.
        return list;
    }
	/**
	 *  プロパティ
	 * @return
	 */
    public int[] getIntArry() {
        return intArry;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTest(boolean isTest) {
        this.isTest = isTest;
    }

    public void setDb(double db) {
        this.db = db;
    }

    public void setBdecimal(BigDecimal bdecimal) {
        this.bdecimal = bdecimal;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setIntArry(int[] intArry) {
        this.intArry = intArry;
    }

}
