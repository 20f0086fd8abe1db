package jp.co.velsalio.rsrapps.logic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 引数のキー名を指定するアノテーション
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Key {

    /**
     * キー名
     * @return キー名
     */
    public String value();
}
