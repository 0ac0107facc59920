// Stand-in for Huawei's NSP push SDK: the error its calls declare.
package nsp.support.common;

public class NSPException extends Exception {
}
