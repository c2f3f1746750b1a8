/*
 * Declares an empty final class with no fields or methods.
 */
package cn.wq.mydoubanbooks;

public final class Constants {
}
