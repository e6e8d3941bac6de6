/*
 * Declares an empty class that carries no fields, state or behavior.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class TimerShowDetailModel {
}
