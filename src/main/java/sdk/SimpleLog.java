/*
 * Debug logger that prints to standard output only while USE_LOG is true.
 */
package sdk;

class SimpleLog {
    final static boolean USE_LOG = false;

    public static void log(String msg){
        if(USE_LOG == false){
            return;
        }
        System.out.println(msg);
    }
}
