/*
 * A DefaultMonthModel whose month names come from another MonthModel, read again on every call;
 * the BasicMonthViewUI argument is accepted but never stored.
 */
package com.quasavik.component.date.swing.plaf.basic;

import com.quasavik.component.date.swing.DefaultMonthModel;
import com.quasavik.component.date.swing.MonthModel;

final class MonthNameModel extends DefaultMonthModel {
  private MonthModel monthModel;

  public MonthNameModel(BasicMonthViewUI viewUI, MonthModel monthModel) {
    super();
    this.monthModel = monthModel;
  }

  @Override
  public final String[] getMonthNames() {
    return monthModel.getMonthNames();
  }
}
