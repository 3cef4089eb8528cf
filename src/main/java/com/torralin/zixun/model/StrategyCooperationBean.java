/*
 * A Serializable type with no fields or methods, so its instances carry no data.
 */
package com.torralin.zixun.model;

import java.io.Serializable;

public class StrategyCooperationBean  implements Serializable{
}
