// Stand-in for the protector's native-code loader (no registry serves it): PlayerActivity's
// methods have Java bodies in this project, so there is no native library to load.
package np.dcc.protect;

public class EntryPoint {
    public static void stub(int index) {
    }
}
