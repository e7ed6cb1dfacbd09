/*
 * Applies a long fixed sequence of AND, AND-NOT, OR and XOR assignments to the fields of a gm
 * object, as the implementation of gn's c method. gu keeps only a reference to that object, so
 * each call of c rewrites fields of state that the caller and any other holder also see. Some
 * fields are updated by XORing in a freshly computed value, so their earlier bits carry into the
 * new result. Others are plain scratch slots that are overwritten many times. Many statements read
 * a field that a nearby statement has just rewritten, and many fields are read with the value they
 * had on entry before being reassigned further down. The order of the statements therefore
 * determines the outcome, and each call depends on the values left by any earlier call.
 */
package com.google.android.gms.d;

/**
 * Holds no state other than the gm reference, so two gu instances built on the same gm object
 * modify the same fields.
 */
final class gu implements gn
{
    /**
     * Reference to the shared gm state. Every statement in c reads and writes its fields, and in
     * this class it is assigned only by the constructor, so all calls on one gu act on the same
     * object.
     */
    private gm aAv;

    /**
     * Stores the given reference as is, so the gm object is shared with the caller rather than
     * copied, and writes made by c are visible wherever that object is held.
     */
    private gu(gm state)
    {
        this.aAv = state;
    }
    /**
     * The byte argument is ignored and serves only to select this overload, which delegates to the
     * private constructor that code outside this class cannot call. A null state is accepted here
     * and fails only when c first dereferences it.
     */
    gu(gm state, byte ___)
    {
        this(state);
    }

    // Mixes the fields of the shared state in place; the array arguments are not read.
    @Override
    public final void c(byte[] in, byte[] toIgnore) {
        // axX starts from whatever value it holds on entry, so the outcome depends on the previous
        // call or on the initial state. AND-NOT clears the bits that are set in axq: with axX 1100
        // and axq 1010 in binary, the result is 0100.
        aAv.axX = aAv.axX & ~aAv.axq;
        aAv.axX = aAv.azq ^ aAv.axX;
        aAv.axX = aAv.ayJ | aAv.axX;
        aAv.axX = aAv.axZ ^ aAv.axX;
        // The entry value of axU is mixed in, and axB then receives the result by XOR, so axB
        // keeps its prior bits combined with the new ones.
        aAv.axU = aAv.axX ^ aAv.axU;
        aAv.axB ^= aAv.axU;
        // Same shape as the chain above. ayS and then ayA start from their entry values and are
        // combined with other fields, and the result is XORed into axz.
        aAv.ayS = aAv.awK | aAv.ayS;
        aAv.ayS = aAv.ayy ^ aAv.ayS;
        aAv.ayS = aAv.ayS | aAv.axq;
        aAv.ayS = aAv.azD ^ aAv.ayS;
        aAv.ayA = aAv.ayS ^ aAv.ayA;
        aAv.ayA = aAv.awS & aAv.ayA;
        aAv.ayA = aAv.azs ^ aAv.ayA;
        aAv.axz ^= aAv.ayA;
        // axm must be refreshed here before the next lines, because many of the following
        // expressions mask or mix with this new axm.
        aAv.ayi = aAv.ayU ^ aAv.ayi;
        aAv.axm = aAv.ayi ^ aAv.axm;
        // From here on ayi is scratch. Its previous value has already been consumed into axm, so
        // overwriting it loses nothing that later lines read.
        aAv.ayi = aAv.axm & aAv.awI;
        aAv.ayU = aAv.axS & ~aAv.ayi;
        aAv.ayA = aAv.axS & aAv.ayi;
        aAv.azs = aAv.axS & aAv.ayi;
        aAv.azs = aAv.axK & ~aAv.azs;
        aAv.ayS = aAv.axK & aAv.ayi;
        aAv.azD = aAv.awI & ~aAv.ayi;
        // axS & ~azD is evaluated into several targets while azD still holds the value from the
        // line above. azD itself is overwritten with the same expression only after them; moving
        // that assignment earlier would change what these lines read.
        aAv.ayy = aAv.axS & ~aAv.azD;
        aAv.axU = aAv.axS & ~aAv.azD;
        aAv.axU = aAv.axm ^ aAv.axU;
        aAv.axX = aAv.axS & ~aAv.azD;
        aAv.axX = aAv.ayi ^ aAv.axX;
        aAv.axX = aAv.axX | aAv.axK;
        aAv.azD = aAv.axS & ~aAv.azD;
        // axZ is built here, consumed by the azq chain, and then rebuilt a few lines down, so the
        // two axZ groups and the azq chain cannot be reordered.
        aAv.axZ = aAv.axm | aAv.azL;
        aAv.axZ = aAv.azO ^ aAv.axZ;
        aAv.axZ = aAv.axZ ^ aAv.axu;
        aAv.azq = aAv.ayM & ~aAv.axm;
        aAv.azq = aAv.azq & aAv.axu;
        aAv.azq = aAv.azO ^ aAv.azq;
        aAv.azq = aAv.azq & ~aAv.awO;
        aAv.azq = aAv.axZ ^ aAv.azq;
        aAv.axZ = aAv.azL & ~aAv.axm;
        aAv.axZ = aAv.axP ^ aAv.axZ;
        aAv.axZ = aAv.axZ & aAv.axu;
        // ayB briefly holds axm | awI for ayr, ayP, azN and ayU. It is then replaced by ayU ^ axK,
        // consumed into ayU, and only afterwards becomes axm ^ awI.
        aAv.ayB =  aAv.axm | aAv.awI;
        aAv.ayr =   aAv.axS & ~aAv.ayB;
        aAv.ayr = aAv.ayB ^ aAv.ayr;
        aAv.ayr = aAv.axK & ~aAv.ayr;
        aAv.ayP = aAv.axS & aAv.ayB;
        aAv.ayP =   aAv.axm ^ aAv.ayP;
        aAv.ayS = aAv.ayP ^ aAv.ayS;
        aAv.ayS = aAv.axu | aAv.ayS;
        aAv.ayP = aAv.axK & aAv.ayP;
        aAv.azN = aAv.ayB | aAv.axK;
        aAv.ayU  = aAv.ayB ^ aAv.ayU;
        aAv.ayB  = aAv.ayU ^ aAv.axK;
        // axa keeps the bits of axm that awI lacks: axm 0110 and awI 0011 give 0100. Several of
        // the following values XOR this with terms derived from axS.
        aAv.axa  = aAv.axm & ~aAv.awI;
        aAv.azD  = aAv.axa ^ aAv.azD;
        aAv.azD  = aAv.azD & ~aAv.axK;
        aAv.azD  = aAv.azE ^ aAv.azD;
        aAv.azh  = aAv.axa ^ aAv.axS;
        aAv.ayP  = aAv.azh ^ aAv.ayP;
        aAv.azh  = aAv.axa & ~aAv.axK;
        aAv.azh  = aAv.ayU ^ aAv.azh;
        aAv.azh  = aAv.axu | aAv.azh;
        aAv.ayA  = aAv.axa ^ aAv.ayA;
        aAv.ayU  = aAv.axS & aAv.axa;
        aAv.ayU  = aAv.ayi ^ aAv.ayU;
        aAv.ayU  = aAv.axK & ~aAv.ayU;
        aAv.ayU  = aAv.ayA ^ aAv.ayU;
        aAv.ayU  = aAv.ayU & ~aAv.axu;
        aAv.ayU  = aAv.ayB ^ aAv.ayU;
        aAv.axa  = aAv.axS & aAv.axa;
        aAv.ayB  = aAv.axm ^ aAv.awI;
        aAv.axa  = aAv.ayB ^ aAv.axa;
        aAv.axX  = aAv.axa ^ aAv.axX;
        aAv.axX  = aAv.axX & ~aAv.axu;
        aAv.ayA  = aAv.axS & aAv.ayB;
        aAv.ayA  = aAv.ayi ^ aAv.ayA;
        aAv.ayD  = aAv.axS & ~aAv.ayB;
        aAv.ayD  = aAv.ayi ^ aAv.ayD;
        // This chain over axQ, axu and awO ends with awW & ~ayi. ayi then keeps that value until
        // it is XORed with ayy and folded into axl much later.
        aAv.ayi  = aAv.axQ & ~aAv.axm;
        aAv.ayi  = aAv.axQ ^ aAv.ayi;
        aAv.ayi  = aAv.ayi & aAv.axu;
        aAv.ayi  = aAv.axm ^ aAv.ayi;
        aAv.ayi  = aAv.ayi & ~aAv.awO;
        aAv.ayi  = aAv.axm ^ aAv.ayi;
        aAv.ayi  = aAv.awW & ~aAv.ayi;
        aAv.azy  = aAv.awI & ~aAv.axm;
        aAv.azv  = aAv.axS & aAv.azy;
        aAv.axW  = aAv.axK & ~aAv.azv;
        aAv.axW  = aAv.axU ^ aAv.axW;
        aAv.axW  = aAv.axu | aAv.axW;
        aAv.axW  = aAv.ayP ^ aAv.axW;
        aAv.azv  = aAv.axK & aAv.azv;
        aAv.azv  = aAv.ayD ^ aAv.azv;
        aAv.ayD  = aAv.axS & aAv.azy;
        aAv.ayD  = aAv.ayB ^ aAv.ayD;
        aAv.azs  = aAv.ayD ^ aAv.azs;
        aAv.azs  = aAv.axu | aAv.azs;
        aAv.ayD  = aAv.axS & aAv.azy;
        aAv.ayD  = aAv.azy ^ aAv.ayD;
        aAv.ayD  = aAv.axK & aAv.ayD;
        aAv.ayD  = aAv.axa ^ aAv.ayD;
        aAv.azh  = aAv.ayD ^ aAv.azh;
        aAv.azh  = aAv.axC & aAv.azh;
        aAv.azh  = aAv.axW ^ aAv.azh;
        // ayY is updated in place. The three following lines depend on the new value, and ayY is
        // used again as a mask throughout the axH section.
        aAv.ayY  = aAv.azh ^ aAv.ayY;
        aAv.azM  = aAv.ayY | aAv.azM;
        aAv.ayg  = aAv.ayg & ~aAv.ayY;
        aAv.azh  = aAv.ayY | aAv.azI;
        aAv.axW  = aAv.axK & aAv.azy;
        aAv.axW  = aAv.azE ^ aAv.axW;
        aAv.axW  = aAv.axW & ~aAv.axu;
        aAv.axW  = aAv.azv ^ aAv.axW;
        aAv.axW  = aAv.axC & ~aAv.axW;
        aAv.axW  = aAv.ayU ^ aAv.axW;
        // awR accumulates the result of the axW chain, and the lines that follow combine awR with
        // azl, ayT and ayt.
        aAv.awR  = aAv.axW ^ aAv.awR;
        aAv.axW  = aAv.awR & aAv.azl;
        aAv.ayU  = aAv.axW & ~aAv.ayT;
        aAv.azv  = aAv.axW & ~aAv.ayT;
        // azo takes axW before the next line overwrites axW, so this XOR must stay between the two
        // assignments.
        aAv.azo      ^= aAv.axW;
        aAv.axW  = aAv.awR & ~aAv.azl;
        aAv.azE  = aAv.axW & ~aAv.ayT;
        aAv.azE  = aAv.axW ^ aAv.azE;
        aAv.ayD  = aAv.axW ^ aAv.ayT;
        aAv.axa  = aAv.ayt & ~aAv.ayD;
        aAv.ayB  = aAv.ayt & aAv.ayD;
        aAv.ayB  = aAv.azo ^ aAv.ayB;
        aAv.axW  = aAv.axW & aAv.ayt;
        aAv.axW  = aAv.azE ^ aAv.axW;
        aAv.azE  = aAv.azl ^ aAv.awR;
        aAv.azo  = aAv.azE & ~aAv.ayt;
        aAv.azC  = aAv.azE ^ aAv.azC;
        aAv.ayP  = aAv.ayt & aAv.azC;
        aAv.axU  = aAv.ayt & ~aAv.azC;
        aAv.axU  = aAv.awR ^ aAv.axU;
        aAv.aye  = aAv.azl | aAv.awR;
        aAv.azb  = aAv.aye & ~aAv.awR;
        aAv.azu  = aAv.ayt | aAv.azb;
        aAv.azu  = aAv.ayD ^ aAv.azu;
        aAv.azP  = aAv.azb ^ aAv.azP;
        aAv.azb  = aAv.azP & aAv.ayt;
        aAv.azb  = aAv.awR ^ aAv.azb;
        aAv.azP  = aAv.azP & aAv.ayt;
        aAv.ayU  = aAv.aye ^ aAv.ayU;
        aAv.azP  = aAv.ayU ^ aAv.azP;
        aAv.ayq  = aAv.aye ^ aAv.ayq;
        aAv.ayq  = aAv.ayq & ~aAv.ayt;
        aAv.ayU  = aAv.awR & ~aAv.ayT;
        aAv.ayU  = aAv.azl ^ aAv.ayU;
        aAv.ayU  = aAv.ayU & ~aAv.ayt;
        aAv.ayU  = aAv.azC ^ aAv.ayU;
        aAv.azC  = aAv.azl & ~aAv.awR;
        aAv.azv  = aAv.azC ^ aAv.azv;
        aAv.axa  = aAv.azv ^ aAv.axa;
        aAv.azv  = aAv.azC & ~aAv.ayT;
        aAv.azv  = aAv.aye ^ aAv.azv;
        aAv.ayP  = aAv.azv ^ aAv.ayP;
        aAv.azo  = aAv.azv ^ aAv.azo;
        aAv.azC  = aAv.azC & ~aAv.ayT;
        aAv.azC  = aAv.awR ^ aAv.azC;
        aAv.azJ  = aAv.azC ^ aAv.azJ;
        aAv.azC  = aAv.awR ^ aAv.ayT;
        aAv.azC  = aAv.ayt | aAv.azC;
        aAv.azC  = aAv.azE ^ aAv.azC;
        aAv.ayy  = aAv.azy ^ aAv.ayy;
        aAv.ayy  = aAv.axK & aAv.ayy;
        aAv.ayy  = aAv.ayA ^ aAv.ayy;
        aAv.axX  = aAv.ayy ^ aAv.axX;
        aAv.ayy  = aAv.azd ^ aAv.axm;
        aAv.ayy  = aAv.ayy & ~aAv.axu;
        aAv.ayy  = aAv.azd ^ aAv.ayy;
        aAv.ayy  = aAv.awO | aAv.ayy;
        aAv.azd  = aAv.axQ & ~aAv.axm;
        aAv.axV  = aAv.azd ^ aAv.axV;
        aAv.axV  = aAv.awO | aAv.axV;
        aAv.ayA  = aAv.azd & aAv.axu;
        aAv.ayA  = aAv.azO ^ aAv.ayA;
        aAv.ayA  = aAv.awO | aAv.ayA;
        aAv.ayA  = aAv.azd ^ aAv.ayA;
        aAv.ayA  = aAv.awW & aAv.ayA;
        aAv.ayA  = aAv.azq ^ aAv.ayA;
        // ayA mixes in the entry value of axp. axp is reassigned only in the awU section further
        // down, so moving that code above this line would change ayA.
        aAv.ayA  = aAv.ayA ^ aAv.axp;
        // ayA serves as a mask for much of the block below. AND-NOT with ayA keeps only the bits
        // where ayA is zero, and OR with ayA forces them to one. With azP 1011 and ayA 0110,
        // AND-NOT yields 1001.
        aAv.azP  = aAv.azP & ~aAv.ayA;
        aAv.azP  = aAv.azo ^ aAv.azP;
        aAv.azo  = aAv.ayA & ~aAv.axx;
        aAv.azq  = aAv.axN & aAv.azo;
        aAv.azo  = aAv.azo ^ aAv.axN;
        // awV is accumulated by XOR with the azo value from the line before. azo is then
        // overwritten as axx | ayA.
        aAv.awV      ^= aAv.azo;
        aAv.azJ  = aAv.azJ | aAv.ayA;
        aAv.azo  = aAv.axx | aAv.ayA;
        aAv.azd  = aAv.axN & ~aAv.azo;
        aAv.azd  = aAv.ayA ^ aAv.azd;
        aAv.azd  = aAv.azd & aAv.awL;
        aAv.azO  = aAv.axN & aAv.azo;
        aAv.azy  = aAv.axN & ~aAv.azo;
        aAv.azE  = aAv.awL & ~aAv.azy;
        aAv.azE  = aAv.azf ^ aAv.azE;
        aAv.azf  = aAv.azo & ~aAv.ayA;
        aAv.azv  = aAv.azo ^ aAv.axN;
        aAv.aye  = aAv.awL | aAv.azv;
        aAv.azi  = aAv.azo ^ aAv.azi;
        aAv.azd      ^= aAv.azi;
        aAv.azi  = aAv.ayA & aAv.axx;
        aAv.ayD  = aAv.awL | aAv.azi;
        aAv.ayE  = aAv.azi ^ aAv.axN;
        aAv.ayE  = aAv.ayE ^ aAv.awL;
        aAv.azp  = aAv.ayA & ~aAv.azi;
        aAv.azq  = aAv.azp ^ aAv.azq;
        aAv.ayc  = aAv.azp ^ aAv.ayc;
        aAv.ayc  = aAv.awL | aAv.ayc;
        aAv.ayc  = aAv.axN ^ aAv.ayc;
        aAv.azB  = aAv.azp ^ aAv.azB;
        aAv.azp  = aAv.awL & ~aAv.azB;
        aAv.ayK  = aAv.axx ^ aAv.ayA;
        aAv.azO      ^= aAv.ayK;
        aAv.azO  = aAv.awL | aAv.azO;
        aAv.azG  = aAv.axN & aAv.ayK;
        aAv.azG  = aAv.azi ^ aAv.azG;
        aAv.azG  = aAv.azG & ~aAv.awL;
        aAv.azG  = aAv.azB ^ aAv.azG;
        aAv.azB  = aAv.axN & aAv.ayK;
        aAv.azB  = aAv.azf ^ aAv.azB;
        aAv.azB  = aAv.awL & ~aAv.azB;
        aAv.ayK  = aAv.axN & ~aAv.ayK;
        aAv.ayK  = aAv.azo ^ aAv.ayK;
        aAv.ayK  = aAv.awL | aAv.ayK;
        aAv.ayK  = aAv.azy ^ aAv.ayK;
        // ayj is accumulated in place, and the new value then drives both azO and aze.
        aAv.ayj  = aAv.ayA ^ aAv.ayj;
        aAv.azO  = aAv.ayj ^ aAv.azO;
        aAv.aze  = aAv.ayj ^ aAv.aze;
        aAv.azb  = aAv.ayA | aAv.azb;
        aAv.azb  = aAv.axW ^ aAv.azb;
        aAv.axW  = aAv.awL & ~aAv.ayA;
        aAv.axW  = aAv.azq ^ aAv.axW;
        aAv.axa  = aAv.axa & ~aAv.ayA;
        aAv.axa  = aAv.ayB ^ aAv.axa;
        aAv.axU  = aAv.axU & ~aAv.ayA;
        aAv.axU  = aAv.azC ^ aAv.axU;
        aAv.azC  = aAv.axN & ~aAv.ayA;
        aAv.azC  = aAv.ayA ^ aAv.azC;
        aAv.azB  = aAv.azC ^ aAv.azB;
        aAv.azC  = aAv.awL | aAv.azC;
        aAv.ayP  = aAv.ayP & ~aAv.ayA;
        aAv.ayP  = aAv.ayU ^ aAv.ayP;
        aAv.ayq  = aAv.ayA | aAv.ayq;
        aAv.ayq  = aAv.azu ^ aAv.ayq;
        // axP, azu and azL are reassigned in this block, so later reads see these new values
        // rather than the ones used near the top of the method.
        aAv.azu  = aAv.ayf & ~aAv.axm;
        aAv.azu  = aAv.axP ^ aAv.azu;
        aAv.axP  = aAv.azu & aAv.axu;
        aAv.ayb  = aAv.azu ^ aAv.ayb;
        aAv.azu  = aAv.ayM & ~aAv.axm;
        aAv.azu  = aAv.azL ^ aAv.azu;
        aAv.axP  = aAv.azu ^ aAv.axP;
        aAv.axP  = aAv.awO | aAv.axP;
        aAv.ayf  = aAv.ayf & ~aAv.axm;
        aAv.ayf  = aAv.ayM ^ aAv.ayf;
        aAv.ayf  = aAv.ayf & aAv.axu;
        aAv.azL  = aAv.axm ^ aAv.axS;
        aAv.azN  = aAv.azL ^ aAv.azN;
        aAv.azs  = aAv.azN ^ aAv.azs;
        aAv.ayr  = aAv.azL ^ aAv.ayr;
        aAv.ayS  = aAv.ayr ^ aAv.ayS;
        aAv.ayS  = aAv.axC & ~aAv.ayS;
        aAv.ayS  = aAv.axX ^ aAv.ayS;
        // awT is updated by XOR. The ayS value mixed in came from the ayr chain masked by axC and
        // combined with axX just above.
        aAv.awT  = aAv.ayS ^ aAv.awT;
        aAv.ayS  = aAv.axm | aAv.axQ;
        aAv.ayS  = aAv.ayw ^ aAv.ayS;
        aAv.axZ  = aAv.ayS ^ aAv.axZ;
        aAv.ayf  = aAv.ayS ^ aAv.ayf;
        aAv.axP  = aAv.ayf ^ aAv.axP;
        aAv.ayf  = aAv.axm | aAv.axQ;
        aAv.ayf  = aAv.axe ^ aAv.ayf;
        aAv.ayf  = aAv.ayf & ~aAv.axu;
        aAv.ayf  = aAv.awO | aAv.ayf;
        aAv.ayf  = aAv.axZ ^ aAv.ayf;
        aAv.ayf  = aAv.awW & ~aAv.ayf;
        aAv.axZ  = aAv.axm | aAv.ayM;
        aAv.axZ  = aAv.axu & aAv.axZ;
        aAv.axZ  = aAv.azu ^ aAv.axZ;
        aAv.ayy  = aAv.axZ ^ aAv.ayy;
        aAv.ayi  = aAv.ayy ^ aAv.ayi;
        // axl accumulates the long ayi chain. The next line derives ayi anew from axB and the
        // updated axl, and the lines down to the axJ section keep reading this axl.
        aAv.axl  = aAv.ayi ^ aAv.axl;
        aAv.ayi  = aAv.axB ^ aAv.axl;
        aAv.ayz  = aAv.axl | aAv.ayz;
        aAv.ayz  = aAv.ayd ^ aAv.ayz;
        aAv.ayd  = aAv.ayz & ~aAv.ayY;
        aAv.ayz  = aAv.ayY & ~aAv.ayz;
        aAv.ayR  = aAv.ayR & ~aAv.axl;
        aAv.ayR  = aAv.ayO ^ aAv.ayR;
        aAv.ayd  = aAv.ayR ^ aAv.ayd;
        // axq was read with its entry value at the start of the method and receives its new value
        // only here, so a later call sees a different axq.
        aAv.axq  = aAv.ayd ^ aAv.axq;
        aAv.ayz  = aAv.ayR ^ aAv.ayz;
        aAv.azA  = aAv.ayz ^ aAv.azA;
        aAv.azw  = aAv.azw & ~aAv.axl;
        aAv.azw  = aAv.ayp ^ aAv.azw;
        aAv.ayp  = aAv.azw & ~aAv.ayY;
        aAv.azw  = aAv.ayY & ~aAv.azw;
        aAv.ayz  = aAv.axB & ~aAv.axl;
        aAv.ayR  = aAv.ayz & ~aAv.axt;
        aAv.ayd  = aAv.ayz & ~aAv.axt;
        aAv.ayO  = aAv.axB & aAv.axl;
        aAv.ayy  = aAv.axl & ~aAv.ayO;
        aAv.axZ  = aAv.axt | aAv.ayy;
        aAv.azu  = aAv.axl | aAv.axB;
        aAv.azu  = aAv.azu & ~aAv.axl;
        aAv.ayL  = aAv.axl | aAv.ayL;
        aAv.ayL  = aAv.ayX ^ aAv.ayL;
        aAv.ayp  = aAv.ayL ^ aAv.ayp;
        // axS is rewritten only after all the reads above, which used its entry value. axI is
        // likewise accumulated two lines below.
        aAv.axS  = aAv.ayp ^ aAv.axS;
        aAv.azw  = aAv.ayL ^ aAv.azw;
        aAv.axI  = aAv.azw ^ aAv.axI;
        aAv.azw  = aAv.axl & ~aAv.axB;
        aAv.ayZ  = aAv.axm ^ aAv.ayZ;
        aAv.axY  = aAv.ayZ ^ aAv.axY;
        aAv.axY  = aAv.axY & ~aAv.axu;
        aAv.axY  = aAv.azD ^ aAv.axY;
        aAv.axY  = aAv.axC & aAv.axY;
        aAv.axY  = aAv.azs ^ aAv.axY;
        // axR is refreshed by XOR. The block down to the axo update uses it together with awX,
        // axf, axn, awP and axv.
        aAv.axR  = aAv.axY ^ aAv.axR;
        aAv.axY  = aAv.axn | aAv.axR;
        aAv.azs  = aAv.awX & ~aAv.axR;
        aAv.azD  = aAv.awX & ~aAv.axR;
        aAv.ayZ  = aAv.awX & aAv.axR;
        aAv.ayZ  = aAv.axn & ~aAv.ayZ;
        aAv.azk  = aAv.axR ^ aAv.azk;
        // ayL, ayp, ayX and several other fields are scratch here and are reassigned repeatedly.
        // Each read sees only the most recent assignment above it.
        aAv.ayL  = aAv.axR & ~aAv.axf;
        aAv.ayp  = aAv.awX & aAv.ayL;
        aAv.ayX  = aAv.axR & ~aAv.ayL;
        aAv.ayS  = aAv.axn & ~aAv.ayX;
        aAv.ayw  = aAv.awX & ~aAv.ayL;
        aAv.ayw  = aAv.ayL ^ aAv.ayw;
        aAv.axX  = aAv.axR & aAv.axf;
        aAv.ayr  = aAv.axX ^ aAv.awX;
        aAv.axY  = aAv.ayr ^ aAv.axY;
        aAv.ayr  = aAv.ayr & aAv.axn;
        aAv.azL  = aAv.awX & aAv.axR;
        aAv.azN  = aAv.awX & ~aAv.axR;
        aAv.azN  = aAv.azN & aAv.axn;
        aAv.azN  = aAv.azr ^ aAv.azN;
        aAv.azN  = aAv.awP & ~aAv.azN;
        aAv.azr  = aAv.awX & ~aAv.axR;
        aAv.azr  = aAv.ayL ^ aAv.azr;
        aAv.ayL  = aAv.awX & aAv.axR;
        aAv.ayL  = aAv.axX ^ aAv.ayL;
        aAv.ayU  = aAv.ayL & aAv.axn;
        aAv.ayB  = aAv.ayL & ~aAv.axn;
        aAv.ayB  = aAv.ayL ^ aAv.ayB;
        aAv.ayB  = aAv.awP & aAv.ayB;
        aAv.ayB  = aAv.axv | aAv.ayB;
        aAv.ayL  = aAv.awX & aAv.axR;
        aAv.azq  = aAv.awX & ~aAv.axR;
        aAv.azq  = aAv.axX ^ aAv.azq;
        aAv.azq  = aAv.azq & aAv.axn;
        aAv.azq  = aAv.azk ^ aAv.azq;
        aAv.azq  = aAv.awP & aAv.azq;
        aAv.azk  = aAv.axf ^ aAv.axR;
        aAv.ayL  = aAv.azk ^ aAv.ayL;
        aAv.ayL  = aAv.ayL & ~aAv.axn;
        aAv.ayL  = aAv.azr ^ aAv.ayL;
        aAv.axX  = aAv.awX & ~aAv.azk;
        aAv.axX  = aAv.axX & aAv.axn;
        aAv.azs  = aAv.azk ^ aAv.azs;
        aAv.ayU  = aAv.azs ^ aAv.ayU;
        aAv.ayU  = aAv.awP & aAv.ayU;
        aAv.ayU  = aAv.axY ^ aAv.ayU;
        aAv.ayr  = aAv.azk ^ aAv.ayr;
        aAv.azn  = aAv.ayr ^ aAv.azn;
        aAv.ayr  = aAv.axR & ~aAv.ayO;
        aAv.azk  = aAv.axf & ~aAv.axR;
        aAv.axY  = aAv.axn & ~aAv.azk;
        aAv.axY  = aAv.azr ^ aAv.axY;
        aAv.axY  = aAv.awP & aAv.axY;
        aAv.azD  = aAv.azk ^ aAv.azD;
        aAv.azr  = aAv.axn & ~aAv.azD;
        aAv.azr  = aAv.ayX ^ aAv.azr;
        aAv.axY  = aAv.azr ^ aAv.axY;
        aAv.axY  = aAv.axY & ~aAv.axv;
        aAv.axY  = aAv.ayU ^ aAv.axY;
        // axG is accumulated here and is used as a mask in the axi and awM blocks further down.
        aAv.axG  = aAv.axY ^ aAv.axG;
        aAv.azD  = aAv.axn & ~aAv.azD;
        aAv.azD  = aAv.ayw ^ aAv.azD;
        aAv.azN  = aAv.azD ^ aAv.azN;
        aAv.azD  = aAv.azk | aAv.axR;
        aAv.azL  = aAv.azD ^ aAv.azL;
        aAv.ayZ  = aAv.azL ^ aAv.ayZ;
        aAv.ayZ  = aAv.awP & aAv.ayZ;
        aAv.ayZ  = aAv.ayS ^ aAv.ayZ;
        aAv.ayZ  = aAv.ayZ | aAv.axv;
        aAv.ayZ  = aAv.azn ^ aAv.ayZ;
        // The compound XOR folds axk into the value just computed. The entry value of ayZ was
        // consumed into axY earlier and has been overwritten since, so it does not carry into this
        // result.
        aAv.ayZ      ^= aAv.axk;
        aAv.ayp  = aAv.azD ^ aAv.ayp;
        aAv.axX  = aAv.ayp ^ aAv.axX;
        aAv.azq  = aAv.axX ^ aAv.azq;
        aAv.azq  = aAv.azq & ~aAv.axv;
        aAv.azq  = aAv.azN ^ aAv.azq;
        // axK takes its new value only after every earlier read in this call has used its entry
        // value.
        aAv.axK  = aAv.azq ^ aAv.axK;
        aAv.azq  = aAv.awX & aAv.azk;
        aAv.azq  = aAv.azk ^ aAv.azq;
        aAv.azq  = aAv.awP & ~aAv.azq;
        aAv.azq  = aAv.ayL ^ aAv.azq;
        aAv.ayB  = aAv.azq ^ aAv.ayB;
        // axo is accumulated with ayB, and the awY section later combines it with awY.
        aAv.axo  = aAv.ayB ^ aAv.axo;
        aAv.ayM  = aAv.ayM & ~aAv.axm;
        aAv.ayM  = aAv.axQ ^ aAv.ayM;
        aAv.ayM  = aAv.ayM & aAv.axu;
        aAv.ayM  = aAv.awO | aAv.ayM;
        aAv.ayM  = aAv.ayb ^ aAv.ayM;
        aAv.ayf  = aAv.ayM ^ aAv.ayf;
        // axL is accumulated and then clears bits of axE. On the next line ayv keeps only the bits
        // of axL that its own entry value lacks: axL 1110 and ayv 0110 give 1000.
        aAv.axL  = aAv.ayf ^ aAv.axL;
        aAv.axE  = aAv.axE & ~aAv.axL;
        aAv.ayv  = aAv.axL & ~aAv.ayv;
        aAv.ayf  = aAv.axm | aAv.axQ;
        aAv.ayf  = aAv.axu & ~aAv.ayf;
        aAv.axV  = aAv.ayf ^ aAv.axV;
        aAv.axV  = aAv.awW & aAv.axV;
        aAv.axV  = aAv.axP ^ aAv.axV;
        // axH accumulates the axV chain. azt and the following block over awN, axj and ayY read
        // this new axH.
        aAv.axH  = aAv.axV ^ aAv.axH;
        aAv.azt  = aAv.axH ^ aAv.azt;
        aAv.axV  = aAv.awN | aAv.axH;
        aAv.axP  = aAv.axj | aAv.axV;
        aAv.axP  = aAv.ayY | aAv.axP;
        aAv.axV  = aAv.axj | aAv.axV;
        aAv.ayf  = aAv.axH & ~aAv.awN;
        aAv.ayM  = aAv.ayf & ~aAv.axj;
        aAv.ayb  = aAv.ayf & ~aAv.ayY;
        aAv.ayB  = aAv.ayf ^ aAv.axj;
        aAv.ayB      ^= aAv.ayY;
        aAv.azq  = aAv.axH & ~aAv.ayf;
        aAv.ayL  = aAv.ayY | aAv.azq;
        aAv.ayL  = aAv.axH ^ aAv.ayL;
        aAv.azk  = aAv.azq ^ aAv.axj;
        aAv.azk  = aAv.azk & ~aAv.ayY;
        aAv.azk  = aAv.azI ^ aAv.azk;
        aAv.axV  = aAv.azq ^ aAv.axV;
        aAv.axV  = aAv.axV & ~aAv.ayY;
        aAv.axV  = aAv.axH ^ aAv.axV;
        aAv.azq  = aAv.ayf & ~aAv.axj;
        aAv.azI  = aAv.axj | aAv.ayf;
        aAv.ayg  = aAv.azI ^ aAv.ayg;
        aAv.azI  = aAv.axH & ~aAv.axj;
        aAv.azN  = aAv.axH & aAv.awN;
        aAv.axX  = aAv.awN ^ aAv.axH;
        aAv.ayp  = aAv.axX & ~aAv.axj;
        aAv.ayp  = aAv.azN ^ aAv.ayp;
        aAv.azM  = aAv.ayp ^ aAv.azM;
        aAv.ayp  = aAv.axX & ~aAv.axj;
        aAv.ayp  = aAv.ayf ^ aAv.ayp;
        aAv.azI  = aAv.axX ^ aAv.azI;
        aAv.azI  = aAv.ayY | aAv.azI;
        aAv.ayf  = aAv.awN & ~aAv.axH;
        aAv.azN  = aAv.axj | aAv.ayf;
        aAv.azN  = aAv.axX ^ aAv.azN;
        aAv.azI  = aAv.azN ^ aAv.azI;
        aAv.azN  = aAv.axj | aAv.ayf;
        aAv.azN  = aAv.awN ^ aAv.azN;
        aAv.azD  = aAv.ayY | aAv.azN;
        aAv.ayb  = aAv.azN ^ aAv.ayb;
        aAv.azN  = aAv.ayf | aAv.axH;
        aAv.azn  = aAv.azN & ~aAv.axj;
        aAv.azh  = aAv.azn ^ aAv.azh;
        aAv.axP  = aAv.azn ^ aAv.axP;
        aAv.azn  = aAv.azN & ~aAv.axj;
        aAv.azn  = aAv.axH ^ aAv.azn;
        aAv.azD  = aAv.azn ^ aAv.azD;
        aAv.azn  = aAv.azN & ~aAv.axj;
        aAv.azn  = aAv.axX ^ aAv.azn;
        aAv.azn  = aAv.ayY | aAv.azn;
        aAv.azq  = aAv.azN ^ aAv.azq;
        aAv.azn  = aAv.azq ^ aAv.azn;
        aAv.azq  = aAv.ayf & ~aAv.axj;
        aAv.azq  = aAv.axX ^ aAv.azq;
        aAv.azq  = aAv.ayY | aAv.azq;
        aAv.azq  = aAv.azt ^ aAv.azq;
        // The right side is evaluated first, so ayM becomes ayM ^ (ayf ^ ayY). With ayM 1000, ayf
        // 0110 and ayY 0011, this gives 1101.
        aAv.ayM      ^= aAv.ayf ^aAv.ayY;
        // A separate chain starts here. awJ and axh are rebuilt from the entry values of awZ, awJ,
        // axh and axp, which are read before any of them is reassigned in this section.
        aAv.awJ  = aAv.awZ & ~aAv.awJ;
        aAv.axh  = aAv.awJ & ~aAv.axh;
        aAv.axh  = aAv.axp & ~aAv.axh;
        aAv.ayk  = aAv.axh ^ aAv.ayk;
        aAv.ayk  = aAv.ayk | aAv.axT;
        aAv.ayk  = aAv.ayH ^ aAv.ayk;
        // awU accumulates here, and the following lines combine it with ayF, awM, ayQ, azx, axc
        // and axs.
        aAv.awU  = aAv.ayk ^ aAv.awU;
        aAv.ayk  = aAv.awU & ~aAv.ayF;
        aAv.ayk  = aAv.ayk & ~aAv.axs;
        aAv.ayH  = aAv.awU & aAv.awM;
        aAv.ayH  = aAv.axc ^ aAv.ayH;
        aAv.axh  = aAv.awM ^ aAv.awU;
        aAv.axp  = aAv.awU & ~aAv.ayQ;
        aAv.axp  = aAv.ayQ ^ aAv.axp;
        aAv.axp  = aAv.axp | aAv.axs;
        aAv.awJ  = aAv.awU & aAv.awM;
        aAv.awJ  = aAv.aya ^ aAv.awJ;
        aAv.aya  = aAv.awU & ~aAv.azx;
        aAv.aya  = aAv.ayQ ^ aAv.aya;
        aAv.awZ  = aAv.aya | aAv.axs;
        aAv.awZ  = aAv.axh ^ aAv.awZ;
        aAv.aya  = aAv.aya | aAv.axs;
        aAv.aya  = aAv.awJ ^ aAv.aya;
        aAv.aya  = aAv.axk | aAv.aya;
        aAv.awJ  = aAv.awU & ~aAv.axc;
        aAv.awJ  = aAv.ayC ^ aAv.awJ;
        aAv.axp  = aAv.awJ ^ aAv.axp;
        aAv.ayI  = aAv.awU & aAv.ayI;
        aAv.ayI  = aAv.axs | aAv.ayI;
        aAv.awJ  = aAv.awU & ~aAv.awM;
        aAv.awJ  = aAv.azx ^ aAv.awJ;
        aAv.ayI  = aAv.awJ ^ aAv.ayI;
        aAv.aya  = aAv.ayI ^ aAv.aya;
        aAv.azg  = aAv.awU & ~aAv.azg;
        aAv.azg  = aAv.ayF ^ aAv.azg;
        aAv.ayk  = aAv.azg ^ aAv.ayk;
        aAv.azg  = aAv.awU & ~aAv.azx;
        aAv.azg  = aAv.azg & ~aAv.axs;
        aAv.azg  = aAv.ayH ^ aAv.azg;
        aAv.azg  = aAv.azg & ~aAv.axk;
        aAv.azg  = aAv.awZ ^ aAv.azg;
        aAv.azx  = aAv.awU & aAv.azx;
        aAv.azx  = aAv.ayQ ^ aAv.azx;
        aAv.ayh  = aAv.azx ^ aAv.ayh;
        aAv.ayh  = aAv.axk | aAv.ayh;
        aAv.ayh  = aAv.axp ^ aAv.ayh;
        aAv.axp  = aAv.axO & ~aAv.ayh;
        aAv.axp  = aAv.aya ^ aAv.axp;
        // axT is accumulated, and the following block combines it with axn, axv, axL and axD.
        aAv.axT  = aAv.axp ^ aAv.axT;
        aAv.axp  = aAv.axn & ~aAv.axT;
        aAv.ayQ  = aAv.axv & ~aAv.axp;
        aAv.awZ  = aAv.axp ^ aAv.axv;
        aAv.awZ  = aAv.awZ & ~aAv.axL;
        aAv.ayH  = aAv.axv & aAv.axp;
        aAv.ayH  = aAv.ayH & ~aAv.axL;
        aAv.ayH  = aAv.axp ^ aAv.ayH;
        aAv.ayF  = aAv.axn & ~aAv.axp;
        aAv.ayI  = aAv.axv & ~aAv.ayF;
        aAv.ayI  = aAv.ayF ^ aAv.ayI;
        aAv.ayF  = aAv.axv & ~aAv.ayF;
        aAv.ayF  = aAv.axL | aAv.ayF;
        aAv.awJ  = aAv.axv & ~aAv.axp;
        aAv.ayC  = aAv.axT ^ aAv.axn;
        aAv.axh  = aAv.axv & aAv.ayC;
        aAv.axh  = aAv.axp ^ aAv.axh;
        aAv.azt  = aAv.axv & aAv.ayC;
        aAv.axX  = aAv.ayC ^ aAv.axv;
        aAv.axX  = aAv.axX & ~aAv.axL;
        aAv.ayQ  = aAv.ayC ^ aAv.ayQ;
        aAv.ayF  = aAv.ayQ ^ aAv.ayF;
        aAv.ayC  = aAv.axv & ~aAv.ayC;
        aAv.ayC  = aAv.axp ^ aAv.ayC;
        aAv.axE  = aAv.ayC ^ aAv.axE;
        aAv.axE  = aAv.axD & ~aAv.axE;
        aAv.ayC  = aAv.axT & aAv.axn;
        aAv.ayC  = aAv.axv & aAv.ayC;
        aAv.ayC  = aAv.axn ^ aAv.ayC;
        aAv.ayC  = aAv.axL | aAv.ayC;
        aAv.axp  = aAv.axv & ~aAv.axT;
        aAv.ayC  = aAv.axp ^ aAv.ayC;
        aAv.azb  = aAv.axT & ~aAv.azb;
        aAv.azb  = aAv.axU ^ aAv.azb;
        // awU, already updated above, is XORed a second time here, so within one call it absorbs
        // two separate results.
        aAv.awU  = aAv.azb ^ aAv.awU;
        aAv.azP  = aAv.azP & ~aAv.axT;
        aAv.azP  = aAv.ayq ^ aAv.azP;
        // axm is updated a second time. The code between used the value set near the top, and the
        // lines below combine this newer axm with axQ.
        aAv.axm  = aAv.azP ^ aAv.axm;
        aAv.azP  = aAv.axT | aAv.axn;
        // aAv.in is a field of the shared state, not the parameter in. It is XORed with azP and
        // read once on the next line before the later OR with axL, so that read sees the value
        // without the OR.
        aAv.in ^= aAv.azP;
        aAv.azb  = aAv.axL & ~  aAv.in;
        aAv.azb  = aAv.ayI ^ aAv.azb;
        aAv.azb  = aAv.axD & ~aAv.azb;
          aAv.in |= aAv.axL;
        aAv.axU  = aAv.axL & ~aAv.azP;
        aAv.axU  = aAv.ayQ ^ aAv.axU;
        aAv.axU  = aAv.axD & aAv.axU;
        aAv.ayQ  = aAv.axv & aAv.axT;
        aAv.ayP  = aAv.axT & ~aAv.ayP;
        aAv.ayP  = aAv.ayq ^ aAv.ayP;
        // axi is accumulated and then combined with axG and axq into several masks that the awK
        // and ayJ blocks use.
        aAv.axi  = aAv.ayP ^ aAv.axi;
        aAv.ayP  = aAv.axG & aAv.axi;
        aAv.ayq  = aAv.axq ^ aAv.axi;
        aAv.axp  = aAv.axq & aAv.axi;
        aAv.azN  = aAv.axq & ~aAv.axi;
        aAv.ayS  = aAv.axi | aAv.azN;
        aAv.azL  = aAv.axi & ~aAv.axq;
        aAv.ayw  = aAv.axi | aAv.axq;
        aAv.axY  = aAv.axv & ~aAv.axT;
        aAv.axY  = aAv.axT ^ aAv.axY;
        aAv.ayU  = aAv.axY & ~aAv.axL;
        aAv.azJ  = aAv.axT & aAv.azJ;
        aAv.azJ  = aAv.axa ^ aAv.azJ;
        // axw is accumulated with azJ, which was masked with axT and XORed with axa just above.
        aAv.axw  = aAv.azJ ^ aAv.axw;
        aAv.aza  = aAv.axT ^ aAv.aza;
        aAv.ayv  = aAv.aza ^ aAv.ayv;
        aAv.axX  = aAv.aza ^ aAv.axX;
        aAv.axX  = aAv.axD & aAv.axX;
        aAv.axX  = aAv.ayv ^ aAv.axX;
        aAv.ayv  = aAv.axT & ~aAv.axn;
        aAv.azt  = aAv.ayv ^ aAv.azt;
        aAv.awZ  = aAv.azt ^ aAv.awZ;
        aAv.axE      ^= aAv.awZ;
        aAv.azc  = aAv.ayv ^ aAv.azc;
        aAv.azc  = aAv.azc & ~aAv.axL;
        aAv.azc  = aAv.axh ^ aAv.azc;
        aAv.azc  = aAv.axD & aAv.azc;
        aAv.azc  = aAv.ayH ^ aAv.azc;
        aAv.azc  = aAv.ayt | aAv.azc;
        aAv.ayQ  = aAv.ayv ^ aAv.ayQ;
        aAv.ayQ  = aAv.axD & ~aAv.ayQ;
        aAv.ayQ  = aAv.ayF ^ aAv.ayQ;
        aAv.azc  = aAv.ayQ ^ aAv.azc;
        // awQ accumulates the azc chain, and azc is then rebuilt from scratch on the next line.
        aAv.awQ  = aAv.azc ^ aAv.awQ;
        aAv.azc  = aAv.axv & aAv.ayv;
        aAv.azc  = aAv.ayv ^ aAv.azc;
        aAv.azc  = aAv.azc & ~aAv.axL;
        aAv.azc  = aAv.azP ^ aAv.azc;
        aAv.azb  = aAv.azc ^ aAv.azb;
        aAv.azb  = aAv.azb & ~aAv.ayt;
        aAv.azb  = aAv.axE ^ aAv.azb;
        aAv.azb  = aAv.azb ^ aAv.axO;
        aAv.awJ  = aAv.ayv ^ aAv.awJ;
        aAv.ayU  = aAv.awJ ^ aAv.ayU;
        aAv.axU  = aAv.ayU ^ aAv.axU;
        aAv.ayv  = aAv.axn | aAv.ayv;
        aAv.ayU  = aAv.ayv ^ aAv.axv;
        aAv.ayU  = aAv.ayU & ~aAv.axL;
        aAv.ayU  = aAv.axY ^ aAv.ayU;
        aAv.ayU  = aAv.axD & ~aAv.ayU;
        aAv.ayU  = aAv.ayC ^ aAv.ayU;
        aAv.ayU  = aAv.ayt | aAv.ayU;
        aAv.ayU  = aAv.axX ^ aAv.ayU;
        // axQ is refreshed by XOR, and the next lines store several different mixes of it with axm
        // and ayZ.
        aAv.axQ  = aAv.ayU ^ aAv.axQ;
        aAv.ayU  = aAv.axm | aAv.axQ;
        aAv.ayU  = aAv.axQ ^ aAv.ayU;
        aAv.axX  = aAv.axQ & ~aAv.axm;
        aAv.ayC  = aAv.axQ & ~aAv.ayZ;
        aAv.axY  = aAv.axQ & ~aAv.axm;
        aAv.awJ  = aAv.axm | aAv.axQ;
        aAv.axE  = aAv.axQ & ~aAv.axm;
        aAv.ayv  = aAv.axv & aAv.ayv;
        aAv.ayv  = aAv.azP ^ aAv.ayv;
        // aAv.in passes through a chain of XOR and AND steps, is masked by ayt, and is finally
        // folded into awS.
        aAv.in ^= aAv.ayv;
        aAv.in  = aAv.axD & aAv.in;
        aAv.ayv  = aAv.axL | aAv.ayv;
        aAv.ayv  = aAv.ayI ^ aAv.ayv;
        aAv.in ^= aAv.ayv;
        aAv.in = aAv.in&~aAv.ayt;
        aAv.in      ^= aAv.axU;
        aAv.awS  = aAv.in ^ aAv.awS;
        aAv.ayh  = aAv.ayh & ~aAv.axO;
        aAv.ayh  = aAv.aya ^ aAv.ayh;
        // axJ is accumulated here and drives the block that runs through the axe update.
        aAv.axJ  = aAv.ayh ^ aAv.axJ;
        aAv.ayh  = aAv.axl ^ aAv.axJ;
        aAv.ayh  = aAv.ayh & ~aAv.axt;
        aAv.aya  = aAv.axJ & aAv.ayO;
        aAv.aya  = aAv.aya & ~aAv.axt;
        // This plain assignment discards the previous value of in, which has already been
        // transferred into awS, so in is scratch from here on.
        aAv.in  = aAv.axJ & aAv.azw;
        aAv.in  = aAv.ayi ^ aAv.in;
        aAv.in  = aAv.in & ~aAv.axt;
        aAv.axU  = aAv.axJ & aAv.ayi;
        aAv.axU  = aAv.ayi ^ aAv.axU;
        aAv.ayv  = aAv.axJ & ~aAv.axl;
        aAv.ayv  = aAv.ayv & aAv.axt;
        aAv.ayI  = aAv.axJ & ~aAv.axB;
        aAv.ayR  = aAv.ayI ^ aAv.ayR;
        aAv.ayR  = aAv.axR & aAv.ayR;
        aAv.ayI  = aAv.axJ & ~aAv.axB;
        aAv.ayI  = aAv.ayy ^ aAv.ayI;
        aAv.in      ^= aAv.ayI;
        aAv.ayR  = aAv.in ^ aAv.ayR;
        aAv.ayR  = aAv.ayR | aAv.awP;
        aAv.in  = aAv.ayz ^ aAv.axJ;
        aAv.in  = aAv.in ^ aAv.axt;
        aAv.ayI  = aAv.axJ & ~aAv.axl;
        aAv.ayI  = aAv.axl ^ aAv.ayI;
        aAv.azP  = aAv.ayI & ~aAv.axt;
        aAv.azP  = aAv.ayi ^ aAv.azP;
        aAv.ayI  = aAv.axt | aAv.ayI;
        aAv.ayI  = aAv.axJ ^ aAv.ayI;
        aAv.ayI  = aAv.axR & aAv.ayI;
        aAv.ayI  = aAv.azP ^ aAv.ayI;
        aAv.ayR  = aAv.ayI ^ aAv.ayR;
        // awK is accumulated and then masked with azA, azN, ayq and azL to build values that are
        // later combined with awS.
        aAv.awK  = aAv.ayR ^ aAv.awK;
        aAv.ayR  = aAv.awK & ~aAv.azA;
        aAv.ayI  = aAv.awK & ~aAv.azA;
        aAv.azP  = aAv.azN & aAv.awK;
        aAv.azP  = aAv.awS | aAv.azP;
        aAv.azc  = aAv.awK & ~aAv.azA;
        aAv.azc  = aAv.awK ^ aAv.azc;
        aAv.ayQ  = aAv.ayq & ~aAv.awK;
        aAv.ayF  = aAv.awK & ~aAv.azL;
        aAv.ayF  = aAv.ayF & ~aAv.awS;
        aAv.ayH  = aAv.axJ & ~aAv.axl;
        aAv.ayH  = aAv.ayO ^ aAv.ayH;
        aAv.ayd  = aAv.ayH ^ aAv.ayd;
        aAv.ayd  = aAv.axR & aAv.ayd;
        aAv.ayH  = aAv.axJ & aAv.ayO;
        aAv.ayH  = aAv.ayi ^ aAv.ayH;
        aAv.axh  = aAv.axJ & aAv.axB;
        aAv.ayv  = aAv.axh ^ aAv.ayv;
        aAv.ayv  = aAv.axR & aAv.ayv;
        aAv.ayv  = aAv.aya ^ aAv.ayv;
        aAv.ayv  = aAv.awP | aAv.ayv;
        aAv.axh  = aAv.axt | aAv.axh;
        aAv.axh  = aAv.axU ^ aAv.axh;
        aAv.ayd  = aAv.axh ^ aAv.ayd;
        aAv.ayz  = aAv.axJ & aAv.ayz;
        aAv.ayz  = aAv.axl ^ aAv.ayz;
        aAv.axZ  = aAv.ayz ^ aAv.axZ;
        aAv.axZ  = aAv.axR & ~aAv.axZ;
        aAv.azw      ^= aAv.axJ;
        aAv.ayz  = aAv.axJ & ~aAv.ayO;
        aAv.ayz  = aAv.azu ^ aAv.ayz;
        aAv.ayz  = aAv.axt & ~aAv.ayz;
        aAv.ayz  = aAv.ayH ^ aAv.ayz;
        aAv.ayr  = aAv.ayz ^ aAv.ayr;
        aAv.ayv  = aAv.ayr ^ aAv.ayv;
        // awM is refreshed by XOR and is mixed with awU, axi and axG in the lines that follow.
        aAv.awM  = aAv.ayv ^ aAv.awM;
        aAv.ayv  = aAv.awU & aAv.awM;
        aAv.ayr  = aAv.awM & aAv.axi;
        aAv.ayz  = aAv.axG & aAv.ayr;
        aAv.ayP  = aAv.ayr ^ aAv.ayP;
        aAv.azu  = aAv.awM & ~aAv.axi;
        aAv.axh  = aAv.awM & ~aAv.azu;
        aAv.axU  = aAv.axG & ~aAv.axh;
        aAv.aya  = aAv.axG & ~aAv.azu;
        // awZ, azt, aza and azJ all take axG & azu before azu is reassigned a few lines down. Each
        // copy is then modified in its own way.
        aAv.awZ  = aAv.axG & aAv.azu;
        aAv.azt  = aAv.axG & aAv.azu;
        aAv.aza  = aAv.axG & aAv.azu;
        aAv.aza  = aAv.axi ^ aAv.aza;
        aAv.ayz  = aAv.azu ^ aAv.ayz;
        aAv.azJ  = aAv.axG & aAv.azu;
        aAv.azu  = aAv.axG & ~aAv.azu;
        aAv.azu  = aAv.axi ^ aAv.azu;
        aAv.axa  = aAv.axG & ~aAv.awM;
        aAv.axa  = aAv.awM ^ aAv.axa;
        aAv.azr  = aAv.axi ^ aAv.awM;
        aAv.aya  = aAv.azr ^ aAv.aya;
        aAv.ayX  = aAv.axG & ~aAv.azr;
        aAv.ayX  = aAv.ayr ^ aAv.ayX;
        aAv.ayr  = aAv.axG & aAv.azr;
        aAv.ayr  = aAv.axh ^ aAv.ayr;
        aAv.axh  = aAv.axi | aAv.awM;
        aAv.azJ  = aAv.axh ^ aAv.azJ;
        aAv.axU  = aAv.axh ^ aAv.axU;
        aAv.azs  = aAv.axG & ~aAv.awM;
        aAv.azs  = aAv.azr ^ aAv.azs;
        aAv.ayj  = aAv.axG & ~aAv.awM;
        aAv.ayj  = aAv.axh ^ aAv.ayj;
        aAv.axh	= aAv.axi & ~aAv.awM;
        aAv.azy  = aAv.axG & aAv.axh;
        aAv.azt  = aAv.axh ^ aAv.azt;
        aAv.azo  = aAv.axh | aAv.awM;
        aAv.azf  = aAv.axG & aAv.azo;
        aAv.azf  = aAv.azr ^ aAv.azf;
        aAv.azi  = aAv.axG & aAv.azo;
        aAv.azi  = aAv.axi ^ aAv.azi;
        aAv.azF  = aAv.axJ & ~aAv.ayy;
        aAv.azF  = aAv.ayi ^ aAv.azF;
        aAv.azF  = aAv.axt | aAv.azF;
        aAv.azF  = aAv.ayH ^ aAv.azF;
        aAv.axZ  = aAv.azF ^ aAv.axZ;
        aAv.axZ  = aAv.axZ & ~aAv.awP;
        aAv.axZ  = aAv.ayd ^ aAv.axZ;
        // awY accumulates the axZ chain. axo and awY are then combined into axZ, ayd, azF and ayH.
        aAv.awY  = aAv.axZ ^ aAv.awY;
        aAv.axZ  = aAv.awY & ~aAv.axo;
        aAv.axZ  = aAv.axo ^ aAv.axZ;
        aAv.ayd  = aAv.awY & ~aAv.axo;
        aAv.azF  = aAv.axo ^ aAv.awY;
        aAv.ayH  = aAv.awY & aAv.axo;
        aAv.ayy  =  aAv.axJ & ~aAv.ayy;
        aAv.ayy  =   aAv.ayO ^aAv.ayy;
        aAv.ayh  = aAv.ayy ^ aAv.ayh;
        aAv.ayy  = aAv.axR & ~aAv.ayh;
        aAv.ayy  = aAv.in ^ aAv.ayy;
        aAv.ayh  = aAv.axR & aAv.ayh;
        aAv.in  = aAv.axB ^ aAv.axJ;
        aAv.in  = aAv.in & ~aAv.axt;
        aAv.in  = aAv.azw ^ aAv.in;
        aAv.ayh  = aAv.in ^ aAv.ayh;
        aAv.ayh  = aAv.ayh & ~aAv.awP;
        aAv.ayh  = aAv.ayy ^ aAv.ayh;
        // axe is accumulated, and the block down to the ayh update derives several mixes of axe,
        // axQ and axm.
        aAv.axe  = aAv.ayh ^ aAv.axe;
        aAv.ayh  = aAv.axQ | aAv.axe;
        aAv.axE      ^= aAv.ayh;
        aAv.ayy  = aAv.ayh & ~aAv.axQ;
        aAv.ayy  = aAv.axm | aAv.ayy;
        aAv.in  = aAv.axe & aAv.axQ;
        aAv.azw  = aAv.axm | aAv.in;
        aAv.azw  = aAv.ayh ^ aAv.azw;
        aAv.ayO  = aAv.axm | aAv.in;
        aAv.ayi  = aAv.axQ & ~aAv.in;
        aAv.azj  = aAv.ayi ^ aAv.axm;
        aAv.axY      ^= aAv.axe;
        aAv.aym  = aAv.axe ^ aAv.axQ;
        aAv.ayl  = aAv.axm | aAv.aym;
        aAv.ayl  = aAv.in ^ aAv.ayl;
        aAv.ayG  = aAv.aym & ~aAv.axm;
        aAv.ayG  = aAv.ayh ^ aAv.ayG;
        aAv.ayh  = aAv.axe & ~aAv.axQ;
        aAv.ayO  = aAv.ayh ^ aAv.ayO;
        aAv.axM  = aAv.ayh & ~aAv.axm;
        aAv.axM  = aAv.axQ ^ aAv.axM;
        aAv.ayW  = aAv.ayh & ~aAv.axm;
        aAv.ayh  = aAv.ayh & ~aAv.axm;
        aAv.ayh  = aAv.aym ^ aAv.ayh;
        aAv.ays  = aAv.azx ^ aAv.ays;
        aAv.ays  = aAv.axk | aAv.ays;
        aAv.ays  = aAv.ayk ^ aAv.ays;
        aAv.ayk  = aAv.axO & ~aAv.ays;
        aAv.ayk  = aAv.azg ^ aAv.ayk;
        // axF accumulates ayk. azp, ayc, azB, azv and aye are then each ORed or masked with it.
        aAv.axF      ^= aAv.ayk;
        aAv.azp  = aAv.axF | aAv.azp;
        aAv.azp  = aAv.ayD ^ aAv.azp;
        aAv.azp  = aAv.azl | aAv.azp;
        aAv.ayc  = aAv.axF | aAv.ayc;
        aAv.ayc  = aAv.aze ^ aAv.ayc;
        aAv.azB  = aAv.axF | aAv.azB;
        aAv.azB  = aAv.axW ^ aAv.azB;
        aAv.azB  = aAv.azB & ~aAv.azl;
        aAv.azv  = aAv.azv & ~aAv.axF;
        aAv.azv  = aAv.ayE ^ aAv.azv;
        aAv.aye  = aAv.axF | aAv.aye;
        aAv.aye  = aAv.ayK ^ aAv.aye;
        aAv.aye  = aAv.azl | aAv.aye;
        aAv.aye  = aAv.azv ^ aAv.aye;
        // awW accumulates the aye chain built from axF and azl.
        aAv.awW      ^= aAv.aye;
        aAv.aye  = aAv.awW | aAv.axm;
        aAv.azv  = aAv.awJ & ~aAv.awW;
        aAv.azG  = aAv.axF | aAv.azG;
        aAv.azG  = aAv.azO ^ aAv.azG;
        aAv.azp  = aAv.azG ^ aAv.azp;
        // awI is refreshed here. axK & ~awI is then stored into several fields, and each copy
        // feeds a different later use.
        aAv.awI  = aAv.azp ^ aAv.awI;
        aAv.azp  = aAv.axo & ~aAv.awI;
        aAv.azp  = aAv.awQ & ~aAv.azp;
        aAv.azG  = aAv.axK & ~aAv.awI;
        aAv.azO  = aAv.axK & ~aAv.awI;
        aAv.ayK  = aAv.axK & aAv.awI;
        aAv.ayE  = aAv.axK & aAv.awI;
        aAv.ayE  = aAv.axm & ~aAv.ayE;
        aAv.axW  = aAv.axK & ~aAv.awI;
        aAv.ayd  = aAv.awI & aAv.ayd;
        aAv.azF  = aAv.azF & ~aAv.awI;
        aAv.aze  = aAv.axK & ~aAv.awI;
        aAv.aze  = aAv.aze & aAv.axm;
        aAv.ayD  = aAv.axK & ~aAv.awI;
        aAv.awV  = aAv.awV & ~aAv.axF;
        aAv.awV  = aAv.azE ^ aAv.awV;
        aAv.awV  = aAv.azl | aAv.awV;
        aAv.awV  = aAv.ayc ^ aAv.awV;
        // axs accumulates awV, which has just been rebuilt from axF, azE, azl and ayc.
        aAv.axs  = aAv.awV ^ aAv.axs;
        aAv.azC  = aAv.azC & ~aAv.axF;
        aAv.azC  = aAv.azd ^ aAv.azC;
        aAv.azB  = aAv.azC ^ aAv.azB;
        // ayJ accumulates azB, and the long block that follows combines ayJ with axq, azL, ayq,
        // awK and awS.
        aAv.ayJ  = aAv. azB ^ aAv.ayJ;
        aAv.azB  = aAv.ayJ & aAv.azL;
        aAv.azB  = aAv.azB & ~aAv.awK;
        aAv.azC  = aAv.azL ^ aAv.ayJ;
        aAv.azC  = aAv.awK | aAv.azC;
        aAv.azd  = aAv.ayJ & aAv.axq;
        aAv.azd  = aAv.axp ^ aAv.azd;
        aAv.axp     = aAv.azd & ~aAv.awK;
        aAv.awV  = aAv.ayJ & aAv.ayS;
        aAv.awV  = aAv.awK | aAv.awV;
        aAv.ayc  = aAv.ayJ & ~aAv.ayw;
        aAv.ayc  = aAv.ayq ^ aAv.ayc;
        aAv.ayQ  = aAv.ayc ^ aAv.ayQ;
        aAv.ayQ  = aAv.ayQ & ~aAv.awS;
        aAv.ayQ  = aAv.azB ^ aAv.ayQ;
        aAv.azB  = aAv.ayJ & ~aAv.axq;
        aAv.azB  = aAv.ayq ^ aAv.azB;
        aAv.awV  = aAv.azB ^ aAv.awV;
        aAv.azB  = aAv.ayJ & aAv.axq;
        aAv.azB  = aAv.axq ^ aAv.azB;
        aAv.azB  = aAv.awK | aAv.azB;
        aAv.azN  = aAv.ayJ & aAv.azN;
        aAv.azC  = aAv.azN ^ aAv.azC;
        aAv.azC  = aAv.azC | aAv.awS;
        aAv.azN  = aAv.ayJ & aAv.axq;
        aAv.azN  = aAv.azL ^ aAv.azN;
        aAv.azN  = aAv.azN & ~aAv.awK;
        aAv.azN  = aAv.azd ^ aAv.azN;
        aAv.azN  = aAv.azN & ~aAv.awS;
        aAv.azN  = aAv.awV ^ aAv.azN;
        aAv.awV  = aAv.awK | aAv.ayJ;
        aAv.awV  = aAv.awS & aAv.awV;
        aAv.azd  = aAv.ayJ & ~aAv.ayq;
        aAv.azd  = aAv.axq ^ aAv.azd;
        aAv.azE  = aAv.awK | aAv.azd;
        aAv.ayk  = aAv.ayJ & ~aAv.axq;
        aAv.ayk  = aAv.awK | aAv.ayk;
        aAv.ayk  = aAv.azd ^ aAv.ayk;
        aAv.ayw  = aAv.ayJ & ~aAv.ayw;
        aAv.ayw  = aAv.azL ^ aAv.ayw;
        aAv.azd  = aAv.ayJ & aAv.azL;
        aAv.azd  = aAv.axi ^ aAv.azd;
        aAv.azd  = aAv.awK | aAv.azd;
        aAv.azd  = aAv.ayc ^ aAv.azd;
        aAv.ayF  = aAv.azd ^ aAv.ayF;
        aAv.azd  = aAv.ayJ & ~aAv.axi;
        aAv.azd  = aAv.ayq ^ aAv.azd;
        aAv.azB  = aAv.azd ^ aAv.azB;
        aAv.awV  = aAv.azB ^ aAv.awV;
        aAv.azB  = aAv.awS | aAv.azB;
        aAv.azB  = aAv.ayk ^ aAv.azB;
        aAv.axp  = aAv.azd ^ aAv.axp;
        aAv.axp  = aAv.axp | aAv.awS;
        aAv.axp  = aAv.ayw ^ aAv.axp;
        aAv.ayw  = aAv.ayJ & ~aAv.azL;
        aAv.ayw  = aAv.axq ^ aAv.ayw;
        aAv.ayw  = aAv.ayw & ~aAv.awK;
        aAv.azC  = aAv.ayw ^ aAv.azC;
        aAv.ayS  = aAv.ayJ & aAv.ayS;
        aAv.ayS  = aAv.azL ^ aAv.ayS;
        aAv.azE  = aAv.ayS ^ aAv.azE;
        aAv.azP  = aAv.azE ^ aAv.azP;
        aAv.axO  = aAv.ays & ~aAv.axO;
        aAv.axO  = aAv.azg ^ aAv.axO;
        // axr accumulates axO, and the next block uses axr with axb, axj and axN.
        aAv.axr  = aAv.axO ^ aAv.axr;
        aAv.azM  = aAv.axr | aAv.azM;
        aAv.azM  = aAv.azk ^ aAv.azM;
        aAv.azM  = aAv.azM & aAv.axz;
        aAv.axV  = aAv.axV & ~aAv.axr;
        aAv.axV  = aAv.ayM ^ aAv.axV;
        aAv.ayf  = aAv.axr | aAv.ayf;
        aAv.ayf  = aAv.ayB ^ aAv.ayf;
        aAv.ayB  = aAv.axb & ~aAv.axr;
        aAv.ayM  = aAv.axb & ~aAv.ayB;
        aAv.azk  = aAv.awL | aAv.ayM;
        aAv.axO  = aAv.axj | aAv.ayM;
        aAv.ayM  = aAv.axj | aAv.ayM;
        aAv.ayM  = aAv.axN & aAv.ayM;
        aAv.azg  = aAv.ayB & ~aAv.axj;
        aAv.azg  = aAv.ayB ^ aAv.azg;
        aAv.azg  = aAv.axN & aAv.azg;
        aAv.azI  = aAv.azI & ~aAv.axr;
        aAv.azI  = aAv.azD ^ aAv.azI;
        aAv.azM  = aAv.azI ^ aAv.azM;
        // awO accumulates the azM chain. azM is then reused as scratch, starting from awO | ayZ.
        aAv.awO  = aAv.azM ^ aAv.awO;
        aAv.azM  = aAv.awO | aAv.ayZ;
        aAv.azM  = aAv.ayZ ^ aAv.azM;
        aAv.azI  = aAv.azM & aAv.axQ;
        aAv.azM  = aAv.azM & aAv.axQ;
        aAv.azD  = aAv.axQ & ~aAv.awO;
        aAv.azD  = aAv.axI & ~aAv.azD;
        aAv.ays  = aAv.awO | aAv.ayZ;
        aAv.azE  = aAv.ays & ~aAv.axQ;
        aAv.ays  = aAv.axQ | aAv.ays;
        aAv.ayS  = aAv.axr ^ aAv.axj;
        aAv.ayS  = aAv.axN & aAv.ayS;
        aAv.azL  = aAv.axr & ~aAv.axj;
        aAv.azL  = aAv.axb ^ aAv.azL;
        aAv.azL  = aAv.axN & ~aAv.azL;
        aAv.azL  = aAv.axb ^ aAv.azL;
        aAv.azL  = aAv.awL | aAv.azL;
        aAv.azL  = aAv.azg ^ aAv.azL;
        aAv.azL  = aAv.azL & ~aAv.awT;
        aAv.azh  = aAv.axr | aAv.azh;
        aAv.azh  = aAv.axP ^ aAv.azh;
        aAv.azh  = aAv.axz & ~aAv.azh;
        aAv.azh  = aAv.axV ^ aAv.azh;
        // azm is accumulated and is used as a mask to finish axv, axB and azl on the lines below.
        aAv.azm      ^= aAv.azh;
        aAv.azC  = aAv.azC & ~aAv. azm;
        aAv.azC  = aAv.awV ^ aAv.azC;
        aAv.axv  = aAv.azC ^ aAv.axv;
        aAv.ayF  = aAv.ayF & ~aAv.azm;
        aAv.ayF  = aAv.azP ^ aAv.ayF;
        aAv.axB  = aAv.ayF ^ aAv.axB;
        aAv.ayF  = aAv.awK & ~aAv.azm;
        aAv.ayQ  = aAv.azm | aAv.ayQ;
        aAv.ayQ  = aAv.azN ^ aAv.ayQ;
        aAv.azl  = aAv.ayQ ^ aAv.azl;
        // axp combines azm with the value it took in the awS block above, and then azB and axz are
        // mixed in.
        aAv.axp  = aAv.azm | aAv.axp;
        aAv.axp  = aAv.azB ^ aAv.axp;
        aAv.axp  = aAv.axp ^ aAv.axz;
        aAv.azc  = aAv.azc & ~aAv.azm;
        aAv.ayg  = aAv.axr | aAv.ayg;
        aAv.ayg  = aAv.ayL ^ aAv.ayg;
        aAv.ayg  = aAv.ayg & aAv.axz;
        aAv.ayL  = aAv.axr ^ aAv.axb;
        aAv.azK  = aAv.ayL ^ aAv.azK;
        aAv.azB  = aAv.azK ^ aAv.axN;
        aAv.azK  = aAv.axN | aAv.azK;
        aAv.ayQ  = aAv.axr & ~aAv.axb;
        aAv.azN  = aAv.ayQ ^ aAv.axj;
        aAv.azN  = aAv.azN ^ aAv.axN;
        // ayx accumulates ayQ and then feeds ayM, which is masked by awL.
        aAv.ayx      ^= aAv.ayQ;
        aAv.ayM  = aAv.ayx ^ aAv.ayM;
        aAv.ayM  = aAv.ayM & ~aAv.awL;
        aAv.azP  = aAv.ayQ & ~aAv.axj;
        aAv.azC  = aAv.ayQ & ~aAv.axj;
        aAv.azC  = aAv.ayB ^ aAv.azC;
        aAv.axO  = aAv.ayQ ^ aAv.axO;
        aAv.awV  = aAv.axN & ~aAv.axO;
        aAv.awV  = aAv.azC ^ aAv.awV;
        aAv.ayM  = aAv.awV ^ aAv.ayM;
        aAv.axO  = aAv.axN & aAv.axO;
        aAv.awV  = aAv.axr & ~aAv.axj;
        aAv.awV  = aAv.ayB ^ aAv.awV;
        aAv.ayS  = aAv.awV ^ aAv.ayS;
        aAv.ayS  = aAv.ayS & ~aAv.awL;
        aAv.awV  = aAv.axr & ~aAv.axj;
        aAv.awV  = aAv.axN & ~aAv.awV;
        aAv.azC  = aAv.axj | aAv.axr;
        aAv.azC  = aAv.ayB ^ aAv.azC;
        // The last step leaves azh as azC | axN. Nothing follows, so this field and every field
        // written above hold the values that the next call of c, or any other holder of the gm
        // object, will see.
        aAv.azh  = aAv.azC | aAv.axN;
    }
}
