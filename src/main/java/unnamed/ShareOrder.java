/*
 * Two fixed channel orders; orderShort is orderFull without its last entry, 6.
 */
package unnamed;

public interface ShareOrder {

    int[] orderFull={5,0,1,4,2,3,6};

    int[] orderShort={5,0,1,4,2,3};

}
