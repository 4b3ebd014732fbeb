package com.prinenix.laoweiread.bean;

import com.prinenix.laoweiread.base.BaseBean;

/**
 * The book categories answer (/category/book); its result is not parsed yet.
 */
public class ReadBookFenLei extends BaseBean {
}
