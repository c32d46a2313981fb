package com.cy.pelbeza.ads;

/**
 * 广告interface
 * <br><br>
 * 所有的Ad都是没有callback的，具体的listener需要设置
 */
public interface Ad2 {
}
