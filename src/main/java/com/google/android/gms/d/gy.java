/*
 * Applies one fixed, branch-free sequence of bitwise AND, OR, XOR and NOT steps to the fields of
 * the gm object passed to the constructor, reading and rewriting those fields in place so that the
 * object carries the results to whatever uses it next. Only bitwise operators appear, so each bit
 * position is computed independently of its neighbours, and every field acts as a bundle of
 * parallel one-bit lanes run through the same boolean network. The work comes in stages. A value
 * is built up in fields reused as scratch and XORed into a longer-lived field such as axn, axy,
 * axu, awR, axL, axR, axl, axf, ayV, axg, ayT or axi. That updated field then masks the next batch
 * of terms. Many fields are read at their incoming value and overwritten later, so the statements
 * must keep their exact order.
 */
package com.google.android.gms.d;

/**
 * Keeps no state of its own beyond the reference to the gm object; every call to c reads and
 * writes that object's fields directly, so two gy instances built on the same gm see and alter the
 * same values.
 */
final class gy implements gn {
    /**
     * Object whose fields c transforms in place; set once by the constructor and never reassigned
     * here. If it is null, c throws NullPointerException at its first statement, before any field
     * has changed.
     */
    private gm aAv;

    /**
     * Stores the reference as given; Java reference assignment copies nothing, so changes made
     * later by c are visible to every other holder of the same gm.
     */
    private gy(gm state) {
        this.aAv = state;
    }

    /**
     * Package-visible way to build an instance, since the one-argument constructor is private; the
     * byte is not read and only gives this constructor a distinct signature.
     */
    gy(gm state, byte ignored) {
        this(state);
    }

    /**
     * Runs the whole network once and reports results only through the fields of aAv. There are no
     * branches or loops, so the same statements execute on every call whatever the field values.
     * Throughout, the form a & (b ^ -1) means a AND NOT b, because XOR with -1 flips every bit:
     * with a = 0b1100 and b = 0b1010 it gives 0b1100 & ...0101 = 0b0100.
     */
    @Override
    public final void c(byte[] input, byte[] output) {
        // ayn is rebuilt from ayl, azP and azr in three steps and then XORed into axn. The
        // incoming values of ayl, ayn and azr are consumed here, so their reassignments further
        // down must stay after these reads.
        this.aAv.ayn = this.aAv.ayl ^ this.aAv.ayn;
        this.aAv.ayn = this.aAv.azP & (this.aAv.ayn ^ -1);
        this.aAv.ayn = this.aAv.azr ^ this.aAv.ayn;
        // axn is the first long-lived field updated. Every term down to the start of the azw
        // strand is built from this new axn together with axv and axT, so moving this statement
        // would change all of them.
        this.aAv.axn = this.aAv.ayn ^ this.aAv.axn;
        this.aAv.ayn = this.aAv.awX | this.aAv.axn;
        this.aAv.azr = this.aAv.axT | this.aAv.axn;
        this.aAv.ayl = this.aAv.axn & this.aAv.axT;
        this.aAv.axa = this.aAv.axv & this.aAv.ayl;
        // azG = axT XOR axn is a shared intermediate. It feeds azE, axE, azL and ayz before being
        // overwritten further down with a different expression, so those four reads must stay
        // above that reassignment.
        this.aAv.azG = this.aAv.axT ^ this.aAv.axn;
        this.aAv.azE = this.aAv.axv & (this.aAv.azG ^ -1);
        this.aAv.azE = this.aAv.azr ^ this.aAv.azE;
        // axE = azG XOR (axv AND azG), which equals azG AND NOT axv: a bit stays set only where
        // azG is 1 and axv is 0.
        this.aAv.axE = this.aAv.axv & this.aAv.azG;
        this.aAv.axE = this.aAv.azG ^ this.aAv.axE;
        this.aAv.azL = this.aAv.axv & (this.aAv.azG ^ -1);
        this.aAv.ayz = this.aAv.azG ^ this.aAv.axv;
        this.aAv.axO = this.aAv.axv & (this.aAv.axn ^ -1);
        this.aAv.aAd = this.aAv.axv & this.aAv.axn;
        this.aAv.aAd = this.aAv.azr ^ this.aAv.aAd;
        // azr is reused for a new term only after its earlier value, axT OR axn, has been read by
        // azE and aAd.
        this.aAv.azr = this.aAv.axv & this.aAv.axn;
        this.aAv.azr = this.aAv.ayl ^ this.aAv.azr;
        this.aAv.ayl = this.aAv.axn & this.aAv.awX;
        // aAe = axT AND NOT axn: per bit, axT = 1 with axn = 0 gives 1, and any other pair gives
        // 0. It seeds aAf, aAg and a second, masked aAe below.
        this.aAv.aAe = this.aAv.axT & (this.aAv.axn ^ -1);
        this.aAv.aAf = this.aAv.axv & (this.aAv.aAe ^ -1);
        this.aAv.aAg = this.aAv.aAe | this.aAv.axn;
        this.aAv.aAh = this.aAv.axv & this.aAv.aAg;
        this.aAv.aAh = this.aAv.aAe ^ this.aAv.aAh;
        // azy keeps its incoming bits and flips those where aAg is set. aAg is overwritten right
        // after, so this read must come first.
        this.aAv.azy = this.aAv.aAg ^ this.aAv.azy;
        this.aAv.aAg = this.aAv.axv & this.aAv.aAg;
        this.aAv.aAg = this.aAv.azG ^ this.aAv.aAg;
        this.aAv.aAe = this.aAv.axv & (this.aAv.aAe ^ -1);
        this.aAv.azG = this.aAv.axv & this.aAv.axn;
        this.aAv.azG = this.aAv.axT ^ this.aAv.azG;
        this.aAv.aAi = this.aAv.axv & (this.aAv.axn ^ -1);
        // aAj = axn AND NOT axT, the mirror of aAe. aAk, aAi, aAl and aAm are all built from it
        // here and are consumed only after axL has been updated.
        this.aAv.aAj = this.aAv.axn & (this.aAv.axT ^ -1);
        this.aAv.aAk = this.aAv.axn & (this.aAv.aAj ^ -1);
        this.aAv.aAf = this.aAv.aAk ^ this.aAv.aAf;
        // ayp absorbs aAk by XOR before aAk is overwritten on the next statement; swapping the two
        // would fold in the wrong value.
        this.aAv.ayp = this.aAv.aAk ^ this.aAv.ayp;
        this.aAv.aAk = this.aAv.axv & (this.aAv.aAj ^ -1);
        this.aAv.aAk = this.aAv.aAj ^ this.aAv.aAk;
        this.aAv.aAi = this.aAv.aAj ^ this.aAv.aAi;
        this.aAv.aAl = this.aAv.axv & (this.aAv.aAj ^ -1);
        this.aAv.aAl = this.aAv.axn ^ this.aAv.aAl;
        this.aAv.aAm = this.aAv.aAj ^ this.aAv.axv;
        // A second strand starts here. azw absorbs axg by XOR; axg itself is not updated until
        // much later, so this read sees its value from before the call.
        this.aAv.azw = this.aAv.axg ^ this.aAv.azw;
        this.aAv.aAn = this.aAv.azw & this.aAv.azA;
        this.aAv.aAn = this.aAv.axS ^ this.aAv.aAn;
        // aAn = axw AND NOT aAn uses axw's incoming value; axw is rewritten only near the end of
        // the method.
        this.aAv.aAn = this.aAv.axw & (this.aAv.aAn ^ -1);
        this.aAv.aAn = this.aAv.azV ^ this.aAv.aAn;
        this.aAv.ayL = this.aAv.aAn ^ this.aAv.ayL;
        // axt and, a few statements on, ayt are updated from the azw strand. ayt then serves as
        // the mask for terms built after axL and after ayT are updated.
        this.aAv.axt = this.aAv.ayL ^ this.aAv.axt;
        this.aAv.ayX = this.aAv.azw ^ this.aAv.ayX;
        this.aAv.ayX = this.aAv.axw & (this.aAv.ayX ^ -1);
        this.aAv.ayX = this.aAv.ayh ^ this.aAv.ayX;
        this.aAv.ayX = this.aAv.ayX & (this.aAv.axo ^ -1);
        this.aAv.axh = this.aAv.azw ^ this.aAv.axh;
        this.aAv.ayH = this.aAv.axh ^ this.aAv.ayH;
        this.aAv.ayX = this.aAv.ayH ^ this.aAv.ayX;
        this.aAv.ayt = this.aAv.ayX ^ this.aAv.ayt;
        // awI is masked in place with NOT azg, using azg's incoming value. This masked awI feeds
        // azU here and axb and ayb further down, and it is overwritten only after those three
        // uses.
        this.aAv.awI = this.aAv.awI & (this.aAv.azg ^ -1);
        this.aAv.azU = this.aAv.awI ^ this.aAv.azU;
        this.aAv.ayN = this.aAv.azU ^ this.aAv.ayN;
        this.aAv.ayN = this.aAv.ayf & (this.aAv.ayN ^ -1);
        this.aAv.ayN = this.aAv.awY ^ this.aAv.ayN;
        // axy is updated from ayN. The next block masks many fields with this new axy and with the
        // incoming axi, then combines the candidates through azb. azb is read here at its old
        // value and is updated only later.
        this.aAv.axy = this.aAv.ayN ^ this.aAv.axy;
        this.aAv.ayN = this.aAv.azD ^ this.aAv.axy;
        // ayk = axy AND NOT ayk inverts ayk's incoming value under the axy mask: a bit with axy =
        // 1 and ayk = 0 gives 1, and any bit with axy = 0 gives 0.
        this.aAv.ayk = this.aAv.axy & (this.aAv.ayk ^ -1);
        this.aAv.azs = this.aAv.axy & this.aAv.azs;
        this.aAv.azs = this.aAv.azC ^ this.aAv.azs;
        this.aAv.azs = this.aAv.axi & (this.aAv.azs ^ -1);
        // azC, awV, azv, ayi and axj here each start from axy ANDed with a field or with its
        // complement, so every bit where axy is 0 is cleared in each of them.
        this.aAv.azC = this.aAv.axy & (this.aAv.axq ^ -1);
        this.aAv.azC = this.aAv.awV ^ this.aAv.azC;
        this.aAv.azC = this.aAv.axi & this.aAv.azC;
        this.aAv.awV = this.aAv.axy & this.aAv.axG;
        this.aAv.awV = this.aAv.axP ^ this.aAv.awV;
        this.aAv.azv = this.aAv.axy & this.aAv.azv;
        this.aAv.azv = this.aAv.axi & this.aAv.azv;
        this.aAv.azv = this.aAv.ayk ^ this.aAv.azv;
        // OR with azb forces a bit to 1 wherever azb is 1, so azv's own bits pass only where azb
        // is 0. azQ and azC are gated the same way below.
        this.aAv.azv = this.aAv.azb | this.aAv.azv;
        this.aAv.ayi = this.aAv.axy & this.aAv.ayi;
        this.aAv.ayi = this.aAv.azp ^ this.aAv.ayi;
        this.aAv.axj = this.aAv.axy & this.aAv.axj;
        this.aAv.axj = this.aAv.axi & (this.aAv.axj ^ -1);
        this.aAv.azQ = this.aAv.axy & (this.aAv.azQ ^ -1);
        this.aAv.azQ = this.aAv.azD ^ this.aAv.azQ;
        this.aAv.azQ = this.aAv.axi & (this.aAv.azQ ^ -1);
        this.aAv.azQ = this.aAv.ayi ^ this.aAv.azQ;
        this.aAv.azQ = this.aAv.azb | this.aAv.azQ;
        this.aAv.axI = this.aAv.axy & (this.aAv.axI ^ -1);
        this.aAv.axI = this.aAv.azo ^ this.aAv.axI;
        this.aAv.azs = this.aAv.axI ^ this.aAv.azs;
        this.aAv.azQ = this.aAv.azs ^ this.aAv.azQ;
        // awP is updated from azs XOR azQ. With axt it then yields a set of two-input terms, such
        // as awP AND NOT axt and axt OR awP. The axR block reuses these through azQ, azs, axI, azo
        // and ayi.
        this.aAv.awP = this.aAv.azQ ^ this.aAv.awP;
        this.aAv.ayl = this.aAv.awP & (this.aAv.ayl ^ -1);
        this.aAv.azQ = this.aAv.awP & (this.aAv.axt ^ -1);
        // axI = (axt OR awP) AND NOT axt reduces to awP AND NOT axt: for axt = 0 and awP = 1 it is
        // 1, and for axt = 1 it is 0.
        this.aAv.azs = this.aAv.axt | this.aAv.awP;
        this.aAv.axI = this.aAv.azs & (this.aAv.axt ^ -1);
        this.aAv.azo = this.aAv.awP & this.aAv.axt;
        this.aAv.ayi = this.aAv.axt & (this.aAv.awP ^ -1);
        // ayj is masked by axy and combined with ayK, then merged into azC. azC is then gated by
        // OR with azb before awV's chain joins it to update axD.
        this.aAv.ayj = this.aAv.axy & this.aAv.ayj;
        this.aAv.ayj = this.aAv.ayK ^ this.aAv.ayj;
        this.aAv.azC = this.aAv.ayj ^ this.aAv.azC;
        this.aAv.azC = this.aAv.azb | this.aAv.azC;
        this.aAv.ayO = this.aAv.axy & (this.aAv.ayO ^ -1);
        this.aAv.ayO = this.aAv.ayU ^ this.aAv.ayO;
        this.aAv.ayO = this.aAv.axi & this.aAv.ayO;
        this.aAv.ayO = this.aAv.awV ^ this.aAv.ayO;
        this.aAv.azC = this.aAv.ayO ^ this.aAv.azC;
        // axD is updated from azC and acts as a mask once axL has been updated. On the next
        // statement, ayp's bits are inverted where axD is 1 and cleared where it is 0.
        this.aAv.axD = this.aAv.azC ^ this.aAv.axD;
        this.aAv.ayp = this.aAv.axD & (this.aAv.ayp ^ -1);
        this.aAv.azR = this.aAv.axy & this.aAv.azR;
        this.aAv.azR = this.aAv.axr ^ this.aAv.azR;
        this.aAv.azR = this.aAv.axi & this.aAv.azR;
        this.aAv.azR = this.aAv.ayN ^ this.aAv.azR;
        this.aAv.azt = this.aAv.axy & (this.aAv.azt ^ -1);
        this.aAv.azt = this.aAv.in ^ this.aAv.azt;
        this.aAv.ayd = this.aAv.axy & (this.aAv.ayd ^ -1);
        this.aAv.ayd = this.aAv.axZ ^ this.aAv.ayd;
        this.aAv.ayd = this.aAv.axi & (this.aAv.ayd ^ -1);
        this.aAv.ayd = this.aAv.azt ^ this.aAv.ayd;
        this.aAv.ayd = this.aAv.ayd & (this.aAv.azb ^ -1);
        this.aAv.ayd = this.aAv.azR ^ this.aAv.ayd;
        // azM absorbs the result of the ayd chain. ayd is then reused as azM OR azl and held until
        // it joins the chain that updates awW. azM masks many terms once ayV has been updated.
        this.aAv.azM = this.aAv.ayd ^ this.aAv.azM;
        this.aAv.ayd = this.aAv.azM | this.aAv.azl;
        this.aAv.awL = this.aAv.awL & (this.aAv.axy ^ -1);
        this.aAv.awL = this.aAv.azp ^ this.aAv.awL;
        this.aAv.axj = this.aAv.awL ^ this.aAv.axj;
        this.aAv.azv = this.aAv.axj ^ this.aAv.azv;
        // axd is updated from azv. Its new value is read only when axl masks it into azQ.
        this.aAv.axd = this.aAv.azv ^ this.aAv.axd;
        this.aAv.axb = this.aAv.axb & (this.aAv.awI ^ -1);
        this.aAv.axb = this.aAv.ayV & (this.aAv.axb ^ -1);
        this.aAv.axb = this.aAv.azi ^ this.aAv.axb;
        this.aAv.azf = this.aAv.axb ^ this.aAv.azf;
        // axu is updated from azf. The long block that follows builds its terms from this new axu
        // together with axK, azj, ayg, axC and axM, all of them read before any of them is
        // reassigned. axu is updated a second time near the end, from azY.
        this.aAv.axu = this.aAv.azf ^ this.aAv.axu;
        this.aAv.azf = this.aAv.axu & (this.aAv.axW ^ -1);
        this.aAv.azf = this.aAv.axz ^ this.aAv.azf;
        this.aAv.axb = this.aAv.azf & (this.aAv.axK ^ -1);
        // azf becomes axK OR azf, the companion of axb = azf AND NOT axK on the previous
        // statement. Both read the same azf, so axb must be computed first.
        this.aAv.azf = this.aAv.axK | this.aAv.azf;
        this.aAv.azi = this.aAv.azI ^ this.aAv.axu;
        this.aAv.azv = this.aAv.azi & (this.aAv.axK ^ -1);
        this.aAv.ayP = this.aAv.azi ^ this.aAv.ayP;
        this.aAv.axj = this.aAv.azc ^ this.aAv.axu;
        this.aAv.axj = this.aAv.axj & (this.aAv.axK ^ -1);
        this.aAv.awL = this.aAv.axu & this.aAv.azP;
        this.aAv.awL = this.aAv.axz ^ this.aAv.awL;
        // ays, and ayu a few statements on, are ORed in place with axu: they keep their incoming
        // bits and gain every bit set in axu.
        this.aAv.ays = this.aAv.ays | this.aAv.axu;
        this.aAv.ays = this.aAv.awZ ^ this.aAv.ays;
        this.aAv.azu = this.aAv.axu | this.aAv.azu;
        this.aAv.azu = this.aAv.ayI ^ this.aAv.azu;
        this.aAv.azu = this.aAv.azj | this.aAv.azu;
        this.aAv.ayI = this.aAv.axN ^ this.aAv.axu;
        this.aAv.ayE = this.aAv.ayI ^ this.aAv.ayE;
        this.aAv.ayI = this.aAv.axu & (this.aAv.azP ^ -1);
        this.aAv.ayI = this.aAv.azI ^ this.aAv.ayI;
        this.aAv.ayu = this.aAv.ayu | this.aAv.axu;
        this.aAv.ayu = this.aAv.ayA ^ this.aAv.ayu;
        this.aAv.awZ = this.aAv.axY | this.aAv.axu;
        this.aAv.awZ = this.aAv.azj | this.aAv.awZ;
        this.aAv.azp = this.aAv.axu & this.aAv.axz;
        this.aAv.azR = this.aAv.azp & (this.aAv.axK ^ -1);
        // azt = axm XOR (axu AND axm), which equals axm AND NOT axu: where axu is 1 the bit
        // clears, and where axu is 0 it keeps axm.
        this.aAv.azt = this.aAv.axu & this.aAv.axm;
        this.aAv.azt = this.aAv.axm ^ this.aAv.azt;
        this.aAv.azv = this.aAv.azt ^ this.aAv.azv;
        this.aAv.azt = this.aAv.axu & (this.aAv.ayv ^ -1);
        this.aAv.azt = this.aAv.axz ^ this.aAv.azt;
        this.aAv.axb = this.aAv.azt ^ this.aAv.axb;
        this.aAv.axb = this.aAv.ayg | this.aAv.axb;
        this.aAv.azx = this.aAv.axu & this.aAv.azx;
        this.aAv.azx = this.aAv.azd ^ this.aAv.azx;
        this.aAv.azt = this.aAv.azk & (this.aAv.axu ^ -1);
        this.aAv.azt = this.aAv.ayw ^ this.aAv.azt;
        this.aAv.azt = this.aAv.azt & (this.aAv.azj ^ -1);
        this.aAv.azt = this.aAv.ayR ^ this.aAv.azt;
        this.aAv.azt = this.aAv.axM & (this.aAv.azt ^ -1);
        this.aAv.azt = this.aAv.ayE ^ this.aAv.azt;
        // ayQ is updated from a chain through ayR, axM and ayE. The new ayQ later gates terms
        // through AND, AND NOT and OR in the ayV and ayT blocks, so it must be ready before them.
        this.aAv.ayQ = this.aAv.azt ^ this.aAv.ayQ;
        this.aAv.azt = this.aAv.axu & this.aAv.axm;
        this.aAv.azt = this.aAv.azt & (this.aAv.axK ^ -1);
        this.aAv.ayE = this.aAv.axu & (this.aAv.axm ^ -1);
        this.aAv.ayE = this.aAv.axz ^ this.aAv.ayE;
        this.aAv.ayE = this.aAv.ayE & (this.aAv.axK ^ -1);
        this.aAv.ayE = this.aAv.ayI ^ this.aAv.ayE;
        this.aAv.ayE = this.aAv.ayE & (this.aAv.ayg ^ -1);
        this.aAv.ayE = this.aAv.awL ^ this.aAv.ayE;
        // OR with axC sets a bit wherever axC is 1, so ayE, and ayv, axj and axN gated the same
        // way, pass their computed bits only where axC is 0. ayE is held until it is combined with
        // axb and folded into awR.
        this.aAv.ayE = this.aAv.axC | this.aAv.ayE;
        this.aAv.awL = this.aAv.axu & this.aAv.azd;
        this.aAv.awZ = this.aAv.awL ^ this.aAv.awZ;
        this.aAv.awZ = this.aAv.axM & this.aAv.awZ;
        this.aAv.awL = this.aAv.axu & (this.aAv.azP ^ -1);
        this.aAv.awL = this.aAv.azq ^ this.aAv.awL;
        this.aAv.ayI = this.aAv.axK | this.aAv.awL;
        this.aAv.azt = this.aAv.awL ^ this.aAv.azt;
        this.aAv.azB = this.aAv.azB | this.aAv.axu;
        this.aAv.azB = this.aAv.ayr ^ this.aAv.azB;
        this.aAv.azB = this.aAv.azB & (this.aAv.azj ^ -1);
        this.aAv.azB = this.aAv.ays ^ this.aAv.azB;
        this.aAv.ays = this.aAv.axu & this.aAv.azP;
        this.aAv.ays = this.aAv.azq ^ this.aAv.ays;
        this.aAv.axj = this.aAv.ays ^ this.aAv.axj;
        this.aAv.axj = this.aAv.ayg | this.aAv.axj;
        this.aAv.axj = this.aAv.azv ^ this.aAv.axj;
        this.aAv.axj = this.aAv.axj | this.aAv.axC;
        this.aAv.azv = this.aAv.axu & this.aAv.azI;
        this.aAv.azv = this.aAv.azq ^ this.aAv.azv;
        this.aAv.axV = this.aAv.axu & this.aAv.axV;
        this.aAv.axV = this.aAv.aya ^ this.aAv.axV;
        this.aAv.azu = this.aAv.axV ^ this.aAv.azu;
        this.aAv.axV = this.aAv.axu & (this.aAv.azq ^ -1);
        this.aAv.axV = this.aAv.azI ^ this.aAv.axV;
        this.aAv.azz = this.aAv.axV ^ this.aAv.azz;
        this.aAv.azR = this.aAv.axV ^ this.aAv.azR;
        this.aAv.azR = this.aAv.azR & (this.aAv.ayg ^ -1);
        this.aAv.axN = this.aAv.axN | this.aAv.axu;
        this.aAv.axN = this.aAv.aya ^ this.aAv.axN;
        this.aAv.axN = this.aAv.azj | this.aAv.axN;
        this.aAv.axN = this.aAv.ayu ^ this.aAv.axN;
        this.aAv.axN = this.aAv.axM & this.aAv.axN;
        this.aAv.axN = this.aAv.azu ^ this.aAv.axN;
        // axH is updated from the axN chain, and axN is reused at once for a fresh term starting
        // from axu AND axm.
        this.aAv.axH = this.aAv.axN ^ this.aAv.axH;
        this.aAv.axN = this.aAv.axu & this.aAv.axm;
        this.aAv.axN = this.aAv.ayv ^ this.aAv.axN;
        this.aAv.ayv = this.aAv.axK & (this.aAv.axN ^ -1);
        this.aAv.ayv = this.aAv.axV ^ this.aAv.ayv;
        this.aAv.ayv = this.aAv.ayv & (this.aAv.ayg ^ -1);
        this.aAv.ayv = this.aAv.azt ^ this.aAv.ayv;
        this.aAv.ayv = this.aAv.axC | this.aAv.ayv;
        this.aAv.axN = this.aAv.axK | this.aAv.axN;
        this.aAv.axN = this.aAv.azp ^ this.aAv.axN;
        this.aAv.axN = this.aAv.ayg | this.aAv.axN;
        this.aAv.axN = this.aAv.azz ^ this.aAv.axN;
        this.aAv.axN = this.aAv.axN & (this.aAv.axC ^ -1);
        // azz = azv XOR (axK OR (axu AND NOT axW)); it is then XORed into axb, whose result joins
        // ayE to update awR.
        this.aAv.azz = this.aAv.axu & (this.aAv.axW ^ -1);
        this.aAv.azz = this.aAv.axK | this.aAv.azz;
        this.aAv.azz = this.aAv.azv ^ this.aAv.azz;
        this.aAv.axb = this.aAv.azz ^ this.aAv.axb;
        this.aAv.ayE = this.aAv.axb ^ this.aAv.ayE;
        // awR is updated from ayE. ayE is then reused for awR XOR azl, and the statements that
        // follow build awR, azl and axT combinations that the ayT block also relies on.
        this.aAv.awR = this.aAv.ayE ^ this.aAv.awR;
        this.aAv.ayE = this.aAv.awR ^ this.aAv.azl;
        this.aAv.axb = this.aAv.ayE & (this.aAv.axT ^ -1);
        this.aAv.azz = this.aAv.azl & (this.aAv.awR ^ -1);
        this.aAv.azv = this.aAv.azz & this.aAv.axT;
        this.aAv.azp = this.aAv.azl & (this.aAv.awR ^ -1);
        // azt = awR XOR (azl AND awR), which equals awR AND NOT azl: for awR = 1 and azl = 1 it
        // gives 0, and for awR = 1 and azl = 0 it gives 1.
        this.aAv.azt = this.aAv.azl & this.aAv.awR;
        this.aAv.azt = this.aAv.awR ^ this.aAv.azt;
        this.aAv.axb = this.aAv.azt ^ this.aAv.axb;
        // axb is inverted under the ayt mask and left untouched until it is XORed with the ayG
        // chain after ayT is updated.
        this.aAv.axb = this.aAv.ayt & (this.aAv.axb ^ -1);
        this.aAv.azk = this.aAv.axu & (this.aAv.azk ^ -1);
        this.aAv.azk = this.aAv.azd ^ this.aAv.azk;
        this.aAv.azk = this.aAv.azj | this.aAv.azk;
        this.aAv.azk = this.aAv.azx ^ this.aAv.azk;
        this.aAv.azk = this.aAv.axM & (this.aAv.azk ^ -1);
        this.aAv.azk = this.aAv.azB ^ this.aAv.azk;
        // axL is updated from azk. The block that follows pairs the new axL with temporaries left
        // by the axn strand, such as aAe, aAf, aAi, aAj and aAm, and gates the results by axD and
        // ayt.
        this.aAv.axL = this.aAv.azk ^ this.aAv.axL;
        this.aAv.azr = this.aAv.azr & this.aAv.axL;
        this.aAv.azr = this.aAv.azE ^ this.aAv.azr;
        this.aAv.azr = this.aAv.axD & (this.aAv.azr ^ -1);
        this.aAv.aAe = this.aAv.axL | this.aAv.aAe;
        this.aAv.aAe = this.aAv.azE ^ this.aAv.aAe;
        this.aAv.ayp = this.aAv.aAe ^ this.aAv.ayp;
        this.aAv.axO = this.aAv.axO & (this.aAv.axL ^ -1);
        this.aAv.axO = this.aAv.azy ^ this.aAv.axO;
        this.aAv.axO = this.aAv.axD & this.aAv.axO;
        this.aAv.aAe = this.aAv.aAf & this.aAv.axL;
        this.aAv.aAe = this.aAv.azL ^ this.aAv.aAe;
        this.aAv.azr = this.aAv.aAe ^ this.aAv.azr;
        this.aAv.azr = this.aAv.ayt & (this.aAv.azr ^ -1);
        this.aAv.azr = this.aAv.ayp ^ this.aAv.azr;
        // ayq is updated from azr. After this point it is read only as a mask on terms derived
        // from the updated axg.
        this.aAv.ayq = this.aAv.azr ^ this.aAv.ayq;
        this.aAv.azr = this.aAv.axL & this.aAv.azy;
        this.aAv.azr = this.aAv.axT ^ this.aAv.azr;
        this.aAv.aAm = this.aAv.axL & (this.aAv.aAm ^ -1);
        this.aAv.aAm = this.aAv.awQ ^ this.aAv.aAm;
        this.aAv.aAm = this.aAv.axD & (this.aAv.aAm ^ -1);
        this.aAv.aAj = this.aAv.aAj & this.aAv.axL;
        this.aAv.aAj = this.aAv.aAh ^ this.aAv.aAj;
        this.aAv.aAj = this.aAv.axD & (this.aAv.aAj ^ -1);
        this.aAv.aAj = this.aAv.azr ^ this.aAv.aAj;
        this.aAv.azr = this.aAv.aAi & this.aAv.axL;
        this.aAv.azr = this.aAv.aAk ^ this.aAv.azr;
        this.aAv.azr = this.aAv.axD & this.aAv.azr;
        this.aAv.aAk = this.aAv.axL | this.aAv.axT;
        this.aAv.aAk = this.aAv.ayz ^ this.aAv.aAk;
        this.aAv.aAh = this.aAv.axL & (this.aAv.ayz ^ -1);
        this.aAv.aAh = this.aAv.azG ^ this.aAv.aAh;
        this.aAv.aAh = this.aAv.axD & this.aAv.aAh;
        this.aAv.aAh = this.aAv.aAk ^ this.aAv.aAh;
        this.aAv.aAl = this.aAv.aAl & (this.aAv.axL ^ -1);
        this.aAv.aAl = this.aAv.azy ^ this.aAv.aAl;
        this.aAv.aAf = this.aAv.axL & (this.aAv.aAf ^ -1);
        this.aAv.aAf = this.aAv.axT ^ this.aAv.aAf;
        this.aAv.aAm = this.aAv.aAf ^ this.aAv.aAm;
        this.aAv.aAm = this.aAv.ayt & (this.aAv.aAm ^ -1);
        this.aAv.aAm = this.aAv.aAh ^ this.aAv.aAm;
        // aAm is closed by a plain XOR with axM's incoming value. It is not folded into a field of
        // its own but is used directly with axe and awW further down.
        this.aAv.aAm = this.aAv.aAm ^ this.aAv.axM;
        this.aAv.aAd = this.aAv.axL & (this.aAv.aAd ^ -1);
        this.aAv.aAd = this.aAv.ayz ^ this.aAv.aAd;
        this.aAv.axO = this.aAv.aAd ^ this.aAv.axO;
        this.aAv.axa = this.aAv.axa & this.aAv.axL;
        this.aAv.axa = this.aAv.axE ^ this.aAv.axa;
        this.aAv.azr = this.aAv.axa ^ this.aAv.azr;
        this.aAv.azr = this.aAv.ayt & (this.aAv.azr ^ -1);
        this.aAv.azr = this.aAv.aAj ^ this.aAv.azr;
        // awS is updated from azr, and azr is reused right away for the next output of the axL
        // block.
        this.aAv.awS = this.aAv.azr ^ this.aAv.awS;
        this.aAv.aAi = this.aAv.aAi & this.aAv.axL;
        this.aAv.aAi = this.aAv.aAg ^ this.aAv.aAi;
        this.aAv.aAi = this.aAv.axD & (this.aAv.aAi ^ -1);
        this.aAv.aAi = this.aAv.aAl ^ this.aAv.aAi;
        this.aAv.aAi = this.aAv.ayt & this.aAv.aAi;
        this.aAv.aAi = this.aAv.axO ^ this.aAv.aAi;
        // azb is updated here. The gates in the axy block read azb's old value, while the gates on
        // aye, azz, axU, axY and azZ near the end read the new one, so this statement must stay
        // between them.
        this.aAv.azb = this.aAv.aAi ^ this.aAv.azb;
        this.aAv.ayA = this.aAv.axu & (this.aAv.ayA ^ -1);
        this.aAv.ayA = this.aAv.axY ^ this.aAv.ayA;
        this.aAv.ayA = this.aAv.ayA & (this.aAv.azj ^ -1);
        this.aAv.axY = this.aAv.axu & (this.aAv.axm ^ -1);
        this.aAv.axY = this.aAv.azq ^ this.aAv.axY;
        this.aAv.axY = this.aAv.axY & this.aAv.axK;
        this.aAv.axY = this.aAv.azi ^ this.aAv.axY;
        this.aAv.azi = this.aAv.axu & (this.aAv.azP ^ -1);
        this.aAv.azi = this.aAv.azc ^ this.aAv.azi;
        this.aAv.ayI = this.aAv.azi ^ this.aAv.ayI;
        this.aAv.azR = this.aAv.ayI ^ this.aAv.azR;
        this.aAv.axN = this.aAv.azR ^ this.aAv.axN;
        // azg is updated from axN. The ayV block reads this new azg, while awI was masked at the
        // start with the old one.
        this.aAv.azg = this.aAv.axN ^ this.aAv.azg;
        this.aAv.azc = this.aAv.axu & this.aAv.azc;
        this.aAv.azc = this.aAv.axm ^ this.aAv.azc;
        this.aAv.azc = this.aAv.axK | this.aAv.azc;
        this.aAv.azc = this.aAv.awL ^ this.aAv.azc;
        this.aAv.azc = this.aAv.azc & (this.aAv.ayg ^ -1);
        this.aAv.azc = this.aAv.axY ^ this.aAv.azc;
        this.aAv.ayv = this.aAv.azc ^ this.aAv.ayv;
        // ayY is updated, then ayv becomes ayY OR axp and azc becomes azF AND NOT ayY.
        this.aAv.ayY = this.aAv.ayv ^ this.aAv.ayY;
        this.aAv.ayv = this.aAv.ayY | this.aAv.axp;
        this.aAv.azc = this.aAv.azF & (this.aAv.ayY ^ -1);
        this.aAv.axW = this.aAv.axu & (this.aAv.axW ^ -1);
        this.aAv.axW = this.aAv.aze ^ this.aAv.axW;
        this.aAv.azf = this.aAv.axW ^ this.aAv.azf;
        this.aAv.azf = this.aAv.ayg | this.aAv.azf;
        this.aAv.azf = this.aAv.ayP ^ this.aAv.azf;
        this.aAv.axj = this.aAv.azf ^ this.aAv.axj;
        // axR is updated from the axj chain. The next statements derive a fan of terms from axR
        // with awP, axt, axn and awX, many of which are read again once axl and axf are updated.
        this.aAv.axR = this.aAv.axj ^ this.aAv.axR;
        this.aAv.axj = this.aAv.axR & (this.aAv.awP ^ -1);
        this.aAv.azf = this.aAv.axR & this.aAv.awP;
        this.aAv.azf = this.aAv.axt ^ this.aAv.azf;
        this.aAv.ayP = this.aAv.axR & this.aAv.azo;
        this.aAv.axW = this.aAv.axR & this.aAv.awP;
        this.aAv.axW = this.aAv.azs ^ this.aAv.axW;
        this.aAv.aze = this.aAv.axn & (this.aAv.axR ^ -1);
        this.aAv.axY = this.aAv.axR & (this.aAv.awX ^ -1);
        this.aAv.awL = this.aAv.axR & this.aAv.ayi;
        this.aAv.awL = this.aAv.azo ^ this.aAv.awL;
        this.aAv.axN = this.aAv.axR & (this.aAv.awP ^ -1);
        this.aAv.axN = this.aAv.azo ^ this.aAv.axN;
        this.aAv.azR = this.aAv.axR & (this.aAv.axt ^ -1);
        this.aAv.azR = this.aAv.azs ^ this.aAv.azR;
        // azi = axR OR axn and azq = azi AND NOT axn, which reduces to axR AND NOT axn: for axR =
        // 1 and axn = 0 it is 1.
        this.aAv.ayI = this.aAv.axI ^ this.aAv.axR;
        this.aAv.azi = this.aAv.axR | this.aAv.axn;
        this.aAv.azq = this.aAv.azi & (this.aAv.axn ^ -1);
        this.aAv.aAi = this.aAv.awX | this.aAv.azi;
        this.aAv.axO = this.aAv.azi & (this.aAv.awX ^ -1);
        this.aAv.aAl = this.aAv.axR & this.aAv.axn;
        this.aAv.aAg = this.aAv.axn & (this.aAv.aAl ^ -1);
        this.aAv.azr = this.aAv.aAg & (this.aAv.awX ^ -1);
        this.aAv.aAj = this.aAv.awX | this.aAv.aAg;
        this.aAv.axa = this.aAv.azs ^ this.aAv.axR;
        this.aAv.axE = this.aAv.axR & this.aAv.awP;
        this.aAv.aAd = this.aAv.axR ^ this.aAv.axn;
        this.aAv.ayz = this.aAv.axR & (this.aAv.azo ^ -1);
        this.aAv.ayz = this.aAv.awP ^ this.aAv.ayz;
        this.aAv.axI = this.aAv.axR & (this.aAv.axI ^ -1);
        this.aAv.axI = this.aAv.axt ^ this.aAv.axI;
        this.aAv.aAh = this.aAv.axR & this.aAv.ayi;
        this.aAv.aAh = this.aAv.awP ^ this.aAv.aAh;
        this.aAv.aAf = this.aAv.axR & (this.aAv.axn ^ -1);
        this.aAv.aAf = this.aAv.aAf & (this.aAv.awX ^ -1);
        this.aAv.azy = this.aAv.axR & this.aAv.azQ;
        this.aAv.azy = this.aAv.azo ^ this.aAv.azy;
        this.aAv.aAk = this.aAv.axR & this.aAv.awP;
        this.aAv.aAk = this.aAv.azo ^ this.aAv.aAk;
        // azo is reused for a new term only after its axR-based value has been read by ayP, awL,
        // axN, ayz, azy and aAk above.
        this.aAv.azo = this.aAv.axu & (this.aAv.axm ^ -1);
        this.aAv.azo = this.aAv.ayR ^ this.aAv.azo;
        this.aAv.ayA = this.aAv.azo ^ this.aAv.ayA;
        this.aAv.awZ = this.aAv.ayA ^ this.aAv.awZ;
        // axl is updated from awZ. The block that follows masks the axR-derived terms with NOT axl
        // and NOT axJ and gates them through axB, producing the values folded into awK, azK, awM
        // and axe.
        this.aAv.axl = this.aAv.awZ ^ this.aAv.axl;
        this.aAv.awZ = this.aAv.axl & (this.aAv.awP ^ -1);
        this.aAv.awZ = this.aAv.azf ^ this.aAv.awZ;
        this.aAv.aAh = this.aAv.aAh & (this.aAv.axl ^ -1);
        this.aAv.aAh = this.aAv.axa ^ this.aAv.aAh;
        this.aAv.axa = this.aAv.ayP & (this.aAv.axl ^ -1);
        this.aAv.axa = this.aAv.axt ^ this.aAv.axa;
        this.aAv.axa = this.aAv.axa & (this.aAv.axJ ^ -1);
        this.aAv.azy = this.aAv.azy & (this.aAv.axl ^ -1);
        this.aAv.azy = this.aAv.axE ^ this.aAv.azy;
        // azs OR axl keeps azs and adds axl's set bits; the XOR with axW and the mask NOT axJ then
        // shape the final term.
        this.aAv.azs = this.aAv.azs | this.aAv.axl;
        this.aAv.azs = this.aAv.axW ^ this.aAv.azs;
        this.aAv.azs = this.aAv.azs & (this.aAv.axJ ^ -1);
        this.aAv.axW = this.aAv.aAk & (this.aAv.axl ^ -1);
        this.aAv.axW = this.aAv.ayi ^ this.aAv.axW;
        this.aAv.axW = this.aAv.axW & (this.aAv.axJ ^ -1);
        this.aAv.ayi = this.aAv.azQ & (this.aAv.axl ^ -1);
        this.aAv.ayi = this.aAv.aAk ^ this.aAv.ayi;
        this.aAv.ayi = this.aAv.ayi & (this.aAv.axJ ^ -1);
        this.aAv.ayi = this.aAv.azy ^ this.aAv.ayi;
        this.aAv.ayi = this.aAv.axB & (this.aAv.ayi ^ -1);
        this.aAv.azy = this.aAv.axl & (this.aAv.awP ^ -1);
        this.aAv.azy = this.aAv.azQ ^ this.aAv.azy;
        this.aAv.azQ = this.aAv.awL & (this.aAv.axl ^ -1);
        this.aAv.azQ = this.aAv.axI ^ this.aAv.azQ;
        this.aAv.axW = this.aAv.azQ ^ this.aAv.axW;
        this.aAv.axW = this.aAv.axB & (this.aAv.axW ^ -1);
        this.aAv.azQ = this.aAv.axd & (this.aAv.axl ^ -1);
        this.aAv.axI = this.aAv.axl | this.aAv.ayI;
        this.aAv.axI = this.aAv.axI & (this.aAv.axJ ^ -1);
        this.aAv.azR = this.aAv.azR | this.aAv.axl;
        this.aAv.azR = this.aAv.axN ^ this.aAv.azR;
        this.aAv.azR = this.aAv.axJ | this.aAv.azR;
        this.aAv.azR = this.aAv.awZ ^ this.aAv.azR;
        this.aAv.ayi = this.aAv.azR ^ this.aAv.ayi;
        // awK is updated from ayi, and ayi is reused immediately to start the next output term.
        this.aAv.awK = this.aAv.ayi ^ this.aAv.awK;
        this.aAv.ayi = this.aAv.axl & this.aAv.axj;
        this.aAv.ayi = this.aAv.ayi & (this.aAv.axJ ^ -1);
        this.aAv.ayi = this.aAv.azy ^ this.aAv.ayi;
        this.aAv.ayi = this.aAv.axB & (this.aAv.ayi ^ -1);
        this.aAv.azy = this.aAv.ayz & (this.aAv.axl ^ -1);
        this.aAv.azy = this.aAv.azf ^ this.aAv.azy;
        this.aAv.axI = this.aAv.azy ^ this.aAv.axI;
        this.aAv.axW = this.aAv.axI ^ this.aAv.axW;
        this.aAv.azK = this.aAv.axW ^ this.aAv.azK;
        this.aAv.ayP = this.aAv.axl & (this.aAv.ayP ^ -1);
        this.aAv.ayP = this.aAv.ayz ^ this.aAv.ayP;
        this.aAv.axa = this.aAv.ayP ^ this.aAv.axa;
        this.aAv.ayI = this.aAv.axl & (this.aAv.ayI ^ -1);
        this.aAv.ayI = this.aAv.azf ^ this.aAv.ayI;
        this.aAv.azs = this.aAv.ayI ^ this.aAv.azs;
        this.aAv.azs = this.aAv.axB & (this.aAv.azs ^ -1);
        this.aAv.azs = this.aAv.axa ^ this.aAv.azs;
        this.aAv.awM = this.aAv.azs ^ this.aAv.awM;
        this.aAv.axj = this.aAv.axl & this.aAv.axj;
        this.aAv.axj = this.aAv.awL ^ this.aAv.axj;
        this.aAv.axj = this.aAv.axJ | this.aAv.axj;
        this.aAv.axj = this.aAv.aAh ^ this.aAv.axj;
        this.aAv.ayi = this.aAv.axj ^ this.aAv.ayi;
        // axe is updated. Together with aAm it yields pairwise terms, such as aAm OR axe, aAm XOR
        // axe and aAm AND NOT axe, which the awW block gates later.
        this.aAv.axe = this.aAv.ayi ^ this.aAv.axe;
        this.aAv.ayi = this.aAv.aAm | this.aAv.axe;
        this.aAv.axj = this.aAv.aAm ^ this.aAv.axe;
        this.aAv.aAh = this.aAv.aAm & (this.aAv.axe ^ -1);
        // awL = (aAm AND NOT axe) OR axe reduces to aAm OR axe, the same value ayi holds: for aAm
        // = 1 and axe = 0 both give 1.
        this.aAv.awL = this.aAv.aAh | this.aAv.axe;
        this.aAv.azs = this.aAv.axe & (this.aAv.aAm ^ -1);
        // axa = axe AND NOT azs, where azs = axe AND NOT aAm, reduces to axe AND aAm, the same
        // value ayI gets on the next statement.
        this.aAv.axa = this.aAv.axe & (this.aAv.azs ^ -1);
        this.aAv.ayI = this.aAv.axe & this.aAv.aAm;
        // A new strand starts from awI, which still holds the value masked at the top of the
        // method, and runs through ayb, ayS, ayV and ayy to update axA.
        this.aAv.ayb = this.aAv.awI ^ this.aAv.ayb;
        this.aAv.ayS = this.aAv.ayb ^ this.aAv.ayS;
        this.aAv.ayS = this.aAv.ayV & (this.aAv.ayS ^ -1);
        this.aAv.ayS = this.aAv.ayy ^ this.aAv.ayS;
        this.aAv.ayG = this.aAv.ayS ^ this.aAv.ayG;
        // axA is updated. The block that follows builds its terms from axA, azj, ayZ, axM, axs and
        // ayM, reading ayZ and axM at their incoming values before either is reassigned.
        this.aAv.axA = this.aAv.ayG ^ this.aAv.axA;
        this.aAv.ayG = this.aAv.axA & (this.aAv.azj ^ -1);
        // ayS and ayG both get ayG AND NOT ayZ; the first statement must read ayG before the
        // second overwrites it.
        this.aAv.ayS = this.aAv.ayG & (this.aAv.ayZ ^ -1);
        this.aAv.ayG = this.aAv.ayG & (this.aAv.ayZ ^ -1);
        this.aAv.ayy = this.aAv.azj | this.aAv.axA;
        // ayb = ayy XOR (ayZ OR ayy), which equals ayZ AND NOT ayy: for ayZ = 1 and ayy = 0 it
        // gives 1, and any bit with ayy = 1 gives 0.
        this.aAv.ayb = this.aAv.ayZ | this.aAv.ayy;
        this.aAv.ayb = this.aAv.ayy ^ this.aAv.ayb;
        this.aAv.aym = this.aAv.ayb ^ this.aAv.aym;
        this.aAv.aym = this.aAv.axs | this.aAv.aym;
        this.aAv.ayb = this.aAv.ayy & (this.aAv.azj ^ -1);
        this.aAv.ayb = this.aAv.ayZ | this.aAv.ayb;
        this.aAv.ayG = this.aAv.ayy ^ this.aAv.ayG;
        this.aAv.ayG = this.aAv.axM & (this.aAv.ayG ^ -1);
        this.aAv.ayG = this.aAv.azj ^ this.aAv.ayG;
        this.aAv.azN = this.aAv.ayG ^ this.aAv.azN;
        // OR with ayM sets bits wherever ayM is 1, so azN carries its own bits only where ayM is
        // 0. aym and ayz are gated the other way, by AND NOT ayM.
        this.aAv.azN = this.aAv.ayM | this.aAv.azN;
        this.aAv.ayG = this.aAv.azj & (this.aAv.axA ^ -1);
        this.aAv.ayD = this.aAv.ayG ^ this.aAv.ayD;
        this.aAv.ayD = this.aAv.axM & this.aAv.ayD;
        this.aAv.aym = this.aAv.ayD ^ this.aAv.aym;
        this.aAv.aym = this.aAv.aym & (this.aAv.ayM ^ -1);
        this.aAv.ayD = this.aAv.ayG & (this.aAv.ayZ ^ -1);
        this.aAv.ayD = this.aAv.ayD & (this.aAv.axM ^ -1);
        this.aAv.ayD = this.aAv.axs | this.aAv.ayD;
        this.aAv.ayG = this.aAv.ayG & (this.aAv.ayZ ^ -1);
        this.aAv.ayG = this.aAv.ayy ^ this.aAv.ayG;
        this.aAv.ayF = this.aAv.ayG ^ this.aAv.ayF;
        this.aAv.ayF = this.aAv.axs | this.aAv.ayF;
        this.aAv.ayG = this.aAv.axA ^ this.aAv.azj;
        // awI is reassigned only now, after all three uses of its masked value above.
        this.aAv.awI = this.aAv.ayZ | this.aAv.ayG;
        this.aAv.awI = this.aAv.ayy ^ this.aAv.awI;
        this.aAv.azf = this.aAv.axM & (this.aAv.awI ^ -1);
        this.aAv.ayS = this.aAv.ayG ^ this.aAv.ayS;
        this.aAv.ayS = this.aAv.axM | this.aAv.ayS;
        this.aAv.ayP = this.aAv.axA & this.aAv.azj;
        this.aAv.ayc = this.aAv.ayP ^ this.aAv.ayc;
        this.aAv.ayc = this.aAv.axs | this.aAv.ayc;
        this.aAv.ayz = this.aAv.ayP & (this.aAv.ayZ ^ -1);
        this.aAv.ayz = this.aAv.ayy ^ this.aAv.ayz;
        this.aAv.ayz = this.aAv.axs | this.aAv.ayz;
        this.aAv.axW = this.aAv.ayZ | this.aAv.ayP;
        this.aAv.axW = this.aAv.ayP ^ this.aAv.axW;
        this.aAv.azO = this.aAv.axW ^ this.aAv.azO;
        this.aAv.azO = this.aAv.axs | this.aAv.azO;
        this.aAv.axW = this.aAv.ayP & this.aAv.axM;
        this.aAv.axI = this.aAv.ayZ | this.aAv.ayP;
        this.aAv.axI = this.aAv.ayG ^ this.aAv.axI;
        this.aAv.axW = this.aAv.axI ^ this.aAv.axW;
        this.aAv.ayD = this.aAv.axW ^ this.aAv.ayD;
        this.aAv.axW = this.aAv.azj & (this.aAv.ayP ^ -1);
        this.aAv.axI = this.aAv.ayZ | this.aAv.axW;
        this.aAv.axI = this.aAv.axM & (this.aAv.axI ^ -1);
        this.aAv.azy = this.aAv.ayZ | this.aAv.axW;
        this.aAv.azy = this.aAv.ayy ^ this.aAv.azy;
        this.aAv.axI = this.aAv.azy ^ this.aAv.axI;
        this.aAv.ayz = this.aAv.axI ^ this.aAv.ayz;
        this.aAv.ayz = this.aAv.ayz & (this.aAv.ayM ^ -1);
        this.aAv.ayb = this.aAv.axW ^ this.aAv.ayb;
        this.aAv.azH = this.aAv.ayb ^ this.aAv.azH;
        this.aAv.ayc = this.aAv.azH ^ this.aAv.ayc;
        this.aAv.azN = this.aAv.ayc ^ this.aAv.azN;
        // axf is updated from the azN chain. The block that follows pairs it with the axR-derived
        // azq, azi, aAl and aAd and with awX, awP and axv, producing the values folded into axo
        // and into axG.
        this.aAv.axf = this.aAv.azN ^ this.aAv.axf;
        this.aAv.azN = this.aAv.azq ^ this.aAv.axf;
        this.aAv.ayc = this.aAv.awX | this.aAv.azN;
        // azH = azN XOR (azN AND awX), which equals azN AND NOT awX; the next statement then takes
        // awP AND NOT that value.
        this.aAv.azH = this.aAv.azN & this.aAv.awX;
        this.aAv.azH = this.aAv.azN ^ this.aAv.azH;
        this.aAv.azH = this.aAv.awP & (this.aAv.azH ^ -1);
        this.aAv.azN = this.aAv.axf & (this.aAv.aAl ^ -1);
        this.aAv.azN = this.aAv.azi ^ this.aAv.azN;
        this.aAv.axY = this.aAv.azN ^ this.aAv.axY;
        this.aAv.axY = this.aAv.awP & (this.aAv.axY ^ -1);
        this.aAv.axW = this.aAv.axf & this.aAv.aAd;
        this.aAv.axW = this.aAv.azi ^ this.aAv.axW;
        this.aAv.axW = this.aAv.awX | this.aAv.axW;
        this.aAv.axI = this.aAv.axf & (this.aAv.azi ^ -1);
        this.aAv.axI = this.aAv.aze ^ this.aAv.axI;
        this.aAv.ayc = this.aAv.axI ^ this.aAv.ayc;
        this.aAv.ayc = this.aAv.awP & (this.aAv.ayc ^ -1);
        this.aAv.axI = this.aAv.axf & this.aAv.axR;
        this.aAv.axW = this.aAv.axI ^ this.aAv.axW;
        this.aAv.ayc = this.aAv.axW ^ this.aAv.ayc;
        this.aAv.ayc = this.aAv.axv & this.aAv.ayc;
        this.aAv.axW = this.aAv.axf & (this.aAv.aAl ^ -1);
        this.aAv.axW = this.aAv.aze ^ this.aAv.axW;
        this.aAv.aAf = this.aAv.axW ^ this.aAv.aAf;
        this.aAv.axY = this.aAv.aAf ^ this.aAv.axY;
        this.aAv.axY = this.aAv.axv & this.aAv.axY;
        this.aAv.aAf = this.aAv.axf & this.aAv.axR;
        this.aAv.aAf = this.aAv.axn ^ this.aAv.aAf;
        this.aAv.azr = this.aAv.aAf ^ this.aAv.azr;
        this.aAv.azr = this.aAv.awP & this.aAv.azr;
        this.aAv.aAf = this.aAv.axf & (this.aAv.azi ^ -1);
        this.aAv.aAf = this.aAv.azq ^ this.aAv.aAf;
        this.aAv.azr = this.aAv.aAf ^ this.aAv.azr;
        this.aAv.azr = this.aAv.axv & (this.aAv.azr ^ -1);
        this.aAv.aAd = this.aAv.axf & (this.aAv.aAd ^ -1);
        this.aAv.aAd = this.aAv.aAl ^ this.aAv.aAd;
        this.aAv.axO = this.aAv.aAd ^ this.aAv.axO;
        this.aAv.aAd = this.aAv.axf & this.aAv.azi;
        this.aAv.aAd = this.aAv.aAg ^ this.aAv.aAd;
        this.aAv.aAj = this.aAv.aAd ^ this.aAv.aAj;
        this.aAv.aAj = this.aAv.awP & this.aAv.aAj;
        this.aAv.ayn = this.aAv.aAd ^ this.aAv.ayn;
        this.aAv.ayl = this.aAv.ayn ^ this.aAv.ayl;
        this.aAv.azr = this.aAv.ayl ^ this.aAv.azr;
        // ayZ is read here at its incoming value, before it is reassigned after the ayV block.
        this.aAv.azr = this.aAv.azr ^ this.aAv.ayZ;
        this.aAv.ayl = this.aAv.axf & this.aAv.axR;
        this.aAv.ayl = this.aAv.axR ^ this.aAv.ayl;
        this.aAv.ayl = this.aAv.ayl & this.aAv.awX;
        this.aAv.ayl = this.aAv.awP & (this.aAv.ayl ^ -1);
        this.aAv.ayl = this.aAv.axO ^ this.aAv.ayl;
        this.aAv.axO = this.aAv.axf & (this.aAv.azi ^ -1);
        this.aAv.axO = this.aAv.azi ^ this.aAv.axO;
        this.aAv.aAi = this.aAv.axO ^ this.aAv.aAi;
        this.aAv.aAi = this.aAv.awP & this.aAv.aAi;
        this.aAv.aAi = this.aAv.axv & (this.aAv.aAi ^ -1);
        this.aAv.aAi = this.aAv.ayl ^ this.aAv.aAi;
        // axo is updated from the aAi chain. aAi, ayl and axO then all start as axo AND NOT azK
        // and are reshaped differently once ayg and axg are updated.
        this.aAv.axo = this.aAv.aAi ^ this.aAv.axo;
        this.aAv.aAi = this.aAv.axo & (this.aAv.azK ^ -1);
        this.aAv.ayl = this.aAv.axo & (this.aAv.azK ^ -1);
        this.aAv.axO = this.aAv.axo & (this.aAv.azK ^ -1);
        // azi = axo XOR (azK OR axo), which equals azK AND NOT axo: for azK = 1 and axo = 0 it is
        // 1, and any bit with axo = 1 becomes 0.
        this.aAv.azi = this.aAv.azK | this.aAv.axo;
        this.aAv.azi = this.aAv.axo ^ this.aAv.azi;
        this.aAv.ayn = this.aAv.azK | this.aAv.axo;
        this.aAv.aAd = this.aAv.axf & (this.aAv.axR ^ -1);
        this.aAv.aAd = this.aAv.azq ^ this.aAv.aAd;
        this.aAv.azq = this.aAv.aAd ^ this.aAv.awX;
        this.aAv.aAj = this.aAv.azq ^ this.aAv.aAj;
        this.aAv.axY = this.aAv.aAj ^ this.aAv.axY;
        // axG is updated, then its pairwise terms with awM are taken. Of these, aAl, aAf, aAg, axY
        // and azq are read again after axi is updated near the end.
        this.aAv.axG = this.aAv.axY ^ this.aAv.axG;
        this.aAv.axY = this.aAv.awM | this.aAv.axG;
        this.aAv.aAj = this.aAv.axG & this.aAv.awM;
        this.aAv.azq = this.aAv.axG ^ this.aAv.awM;
        this.aAv.aAg = this.aAv.awM & (this.aAv.axG ^ -1);
        this.aAv.aAl = this.aAv.awM & (this.aAv.aAg ^ -1);
        this.aAv.aAf = this.aAv.axG & (this.aAv.awM ^ -1);
        this.aAv.axW = this.aAv.awM | this.aAv.aAf;
        this.aAv.aAd = this.aAv.awX | this.aAv.aAd;
        this.aAv.aAd = this.aAv.azN ^ this.aAv.aAd;
        this.aAv.azH = this.aAv.aAd ^ this.aAv.azH;
        this.aAv.ayc = this.aAv.azH ^ this.aAv.ayc;
        // axK is updated from ayc. Every earlier use of axK as a mask in the axu block read its
        // incoming value.
        this.aAv.axK = this.aAv.ayc ^ this.aAv.axK;
        this.aAv.ayb = this.aAv.axM | this.aAv.ayb;
        this.aAv.ayb = this.aAv.awI ^ this.aAv.ayb;
        this.aAv.ayb = this.aAv.ayb & (this.aAv.axs ^ -1);
        this.aAv.ayP = this.aAv.axM | this.aAv.ayP;
        this.aAv.azO = this.aAv.ayP ^ this.aAv.azO;
        this.aAv.azO = this.aAv.ayM | this.aAv.azO;
        this.aAv.azO = this.aAv.ayD ^ this.aAv.azO;
        // ayV is updated from azO. The large block after it combines ayV with azl, awT, azM, axx,
        // ayQ and azg to produce the values folded into axy, awW, ayJ, axs and axu.
        this.aAv.ayV = this.aAv.azO ^ this.aAv.ayV;
        this.aAv.azO = this.aAv.ayV & (this.aAv.azl ^ -1);
        this.aAv.ayD = this.aAv.azO & (this.aAv.awT ^ -1);
        this.aAv.ayD = this.aAv.ayV ^ this.aAv.ayD;
        this.aAv.ayP = this.aAv.azM | this.aAv.ayD;
        this.aAv.ayP = this.aAv.ayV ^ this.aAv.ayP;
        this.aAv.ayP = this.aAv.axx | this.aAv.ayP;
        // axM and awI both get azO AND NOT azM, which replaces axM's incoming value. Every earlier
        // read of axM in the axu and axA blocks must stay above this statement.
        this.aAv.axM = this.aAv.azO & (this.aAv.azM ^ -1);
        this.aAv.awI = this.aAv.azO & (this.aAv.azM ^ -1);
        this.aAv.azJ = this.aAv.ayV & (this.aAv.azJ ^ -1);
        this.aAv.azJ = this.aAv.awJ ^ this.aAv.azJ;
        this.aAv.awJ = this.aAv.azg & this.aAv.azJ;
        this.aAv.ayc = this.aAv.ayV | this.aAv.axX;
        this.aAv.ayc = this.aAv.ayc & (this.aAv.azg ^ -1);
        this.aAv.ayc = this.aAv.azJ ^ this.aAv.ayc;
        this.aAv.azJ = this.aAv.azl & (this.aAv.ayV ^ -1);
        this.aAv.azH = this.aAv.azJ & (this.aAv.awT ^ -1);
        this.aAv.aAd = this.aAv.azH & (this.aAv.azM ^ -1);
        this.aAv.azH = this.aAv.azM | this.aAv.azH;
        this.aAv.azh = this.aAv.ayV | this.aAv.azh;
        this.aAv.azh = this.aAv.axU ^ this.aAv.azh;
        this.aAv.awJ = this.aAv.azh ^ this.aAv.awJ;
        // azh = azl OR ayV is read through AND NOT awT by several terms below, so it must not
        // change until azN, aze, axI, azy, ayy, awZ, azo and azJ have read it.
        this.aAv.azh = this.aAv.azl | this.aAv.ayV;
        this.aAv.azN = this.aAv.awT | this.aAv.azh;
        // aze = azh XOR (azM OR azh), which equals azM AND NOT azh: a bit is 1 only where azM is 1
        // and azh is 0.
        this.aAv.aze = this.aAv.azM | this.aAv.azh;
        this.aAv.aze = this.aAv.azh ^ this.aAv.aze;
        this.aAv.axI = this.aAv.azh & (this.aAv.awT ^ -1);
        this.aAv.axI = this.aAv.azl ^ this.aAv.axI;
        this.aAv.awI = this.aAv.axI ^ this.aAv.awI;
        this.aAv.awI = this.aAv.axx | this.aAv.awI;
        this.aAv.axI = this.aAv.azh & (this.aAv.awT ^ -1);
        this.aAv.azy = this.aAv.azh & (this.aAv.awT ^ -1);
        this.aAv.ayy = this.aAv.azh & (this.aAv.ayV ^ -1);
        this.aAv.azR = this.aAv.awT | this.aAv.ayy;
        this.aAv.azR = this.aAv.azO ^ this.aAv.azR;
        this.aAv.awZ = this.aAv.azh & (this.aAv.awT ^ -1);
        this.aAv.awZ = this.aAv.azM | this.aAv.awZ;
        this.aAv.azT = this.aAv.ayV & this.aAv.azT;
        this.aAv.azT = this.aAv.azg & (this.aAv.azT ^ -1);
        // axN = azl AND ayV; aAk, ayA, aAd, aze and ayC below all start from it, so it must not
        // change before they read it.
        this.aAv.axN = this.aAv.azl & this.aAv.ayV;
        this.aAv.aAk = this.aAv.axN & (this.aAv.awT ^ -1);
        this.aAv.aAk = this.aAv.ayV ^ this.aAv.aAk;
        this.aAv.axE = this.aAv.azM | this.aAv.aAk;
        this.aAv.aAk = this.aAv.aAk & this.aAv.azM;
        this.aAv.aAk = this.aAv.ayV ^ this.aAv.aAk;
        this.aAv.aAk = this.aAv.axx | this.aAv.aAk;
        this.aAv.ayA = this.aAv.ayV & (this.aAv.axN ^ -1);
        this.aAv.azo = this.aAv.awT | this.aAv.ayA;
        this.aAv.azo = this.aAv.azh ^ this.aAv.azo;
        this.aAv.azH = this.aAv.azo ^ this.aAv.azH;
        this.aAv.ayP = this.aAv.azH ^ this.aAv.ayP;
        this.aAv.azy = this.aAv.ayA ^ this.aAv.azy;
        this.aAv.ayd = this.aAv.azy ^ this.aAv.ayd;
        this.aAv.ayd = this.aAv.ayd & (this.aAv.axx ^ -1);
        this.aAv.ayd = this.aAv.aze ^ this.aAv.ayd;
        this.aAv.ayd = this.aAv.ayQ & (this.aAv.ayd ^ -1);
        this.aAv.aAd = this.aAv.axN ^ this.aAv.aAd;
        this.aAv.aze = this.aAv.axN & (this.aAv.awT ^ -1);
        this.aAv.aze = this.aAv.azJ ^ this.aAv.aze;
        this.aAv.azJ = this.aAv.awT | this.aAv.ayV;
        this.aAv.azJ = this.aAv.azh ^ this.aAv.azJ;
        this.aAv.azJ = this.aAv.azM & (this.aAv.azJ ^ -1);
        this.aAv.azJ = this.aAv.ayV ^ this.aAv.azJ;
        this.aAv.azJ = this.aAv.azJ & (this.aAv.axx ^ -1);
        this.aAv.awO = this.aAv.awO & (this.aAv.ayV ^ -1);
        this.aAv.aye = this.aAv.ayV & this.aAv.aye;
        this.aAv.aye = this.aAv.ayC ^ this.aAv.aye;
        this.aAv.aye = this.aAv.azg & this.aAv.aye;
        this.aAv.aye = this.aAv.aAb ^ this.aAv.aye;
        this.aAv.aye = this.aAv.azM | this.aAv.aye;
        this.aAv.aye = this.aAv.awJ ^ this.aAv.aye;
        // axy is updated a second time, now from aye. The terms built after axi is updated near
        // the end use this value, while the earlier axy block used the one from the first update.
        this.aAv.axy = this.aAv.aye ^ this.aAv.axy;
        this.aAv.aye = this.aAv.axy & (this.aAv.aAl ^ -1);
        this.aAv.aye = this.aAv.axG ^ this.aAv.aye;
        this.aAv.aye = this.aAv.azb | this.aAv.aye;
        this.aAv.awJ = this.aAv.axy & (this.aAv.aAf ^ -1);
        this.aAv.aAb = this.aAv.azl ^ this.aAv.ayV;
        this.aAv.ayC = this.aAv.aAb & (this.aAv.awT ^ -1);
        this.aAv.ayC = this.aAv.axN ^ this.aAv.ayC;
        this.aAv.axE = this.aAv.ayC ^ this.aAv.axE;
        this.aAv.aAk = this.aAv.axE ^ this.aAv.aAk;
        this.aAv.azN = this.aAv.aAb ^ this.aAv.azN;
        this.aAv.awZ = this.aAv.azN ^ this.aAv.awZ;
        this.aAv.awI = this.aAv.awZ ^ this.aAv.awI;
        this.aAv.ayd = this.aAv.awI ^ this.aAv.ayd;
        // awW is updated from ayd. The statements that follow pair awW with aAm, axe or one of
        // their pairwise terms through AND or AND NOT, then XOR another of those terms.
        this.aAv.awW = this.aAv.ayd ^ this.aAv.awW;
        this.aAv.ayd = this.aAv.awW & this.aAv.aAm;
        this.aAv.ayd = this.aAv.aAm ^ this.aAv.ayd;
        // awI is reused here for ayi XOR awW, where ayi still holds aAm OR axe.
        this.aAv.awI = this.aAv.ayi ^ this.aAv.awW;
        this.aAv.awZ = this.aAv.awW & this.aAv.aAm;
        this.aAv.awZ = this.aAv.axe ^ this.aAv.awZ;
        this.aAv.azN = this.aAv.awW & this.aAv.azs;
        this.aAv.axE = this.aAv.awW & (this.aAv.aAm ^ -1);
        this.aAv.axE = this.aAv.aAm ^ this.aAv.axE;
        this.aAv.ayC = this.aAv.awW & this.aAv.axe;
        this.aAv.ayC = this.aAv.azs ^ this.aAv.ayC;
        this.aAv.axN = this.aAv.awW & this.aAv.aAh;
        this.aAv.axN = this.aAv.awL ^ this.aAv.axN;
        this.aAv.awL = this.aAv.awW & this.aAv.awL;
        this.aAv.awL = this.aAv.ayI ^ this.aAv.awL;
        this.aAv.azh = this.aAv.awW & (this.aAv.axj ^ -1);
        this.aAv.azh = this.aAv.azs ^ this.aAv.azh;
        this.aAv.azy = this.aAv.awW & (this.aAv.aAm ^ -1);
        this.aAv.azy = this.aAv.axe ^ this.aAv.azy;
        this.aAv.ayA = this.aAv.awW & (this.aAv.aAm ^ -1);
        this.aAv.ayA = this.aAv.aAh ^ this.aAv.ayA;
        this.aAv.azH = this.aAv.awW & this.aAv.axj;
        this.aAv.azH = this.aAv.axj ^ this.aAv.azH;
        this.aAv.azo = this.aAv.awW & (this.aAv.ayi ^ -1);
        this.aAv.azo = this.aAv.ayI ^ this.aAv.azo;
        this.aAv.ayI = this.aAv.awW & this.aAv.aAm;
        this.aAv.ayI = this.aAv.aAh ^ this.aAv.ayI;
        // aAh is reused for aAb AND NOT awT once its earlier value has been read by awL, ayA and
        // ayI. Its chain ends by updating ayJ.
        this.aAv.aAh = this.aAv.aAb & (this.aAv.awT ^ -1);
        this.aAv.aAh = this.aAv.azO ^ this.aAv.aAh;
        this.aAv.axM = this.aAv.aAh ^ this.aAv.axM;
        this.aAv.axM = this.aAv.axM & (this.aAv.axx ^ -1);
        this.aAv.axM = this.aAv.ayQ & (this.aAv.axM ^ -1);
        this.aAv.aAh = this.aAv.azM | this.aAv.aAb;
        this.aAv.aAh = this.aAv.ayD ^ this.aAv.aAh;
        this.aAv.aAh = this.aAv.aAh & (this.aAv.axx ^ -1);
        this.aAv.aAh = this.aAv.aAd ^ this.aAv.aAh;
        this.aAv.aAh = this.aAv.ayQ & this.aAv.aAh;
        this.aAv.aAh = this.aAv.ayP ^ this.aAv.aAh;
        this.aAv.ayJ = this.aAv.aAh ^ this.aAv.ayJ;
        this.aAv.axI = this.aAv.aAb ^ this.aAv.axI;
        this.aAv.axI = this.aAv.azM | this.aAv.axI;
        this.aAv.axI = this.aAv.azR ^ this.aAv.axI;
        this.aAv.azJ = this.aAv.axI ^ this.aAv.azJ;
        this.aAv.axM = this.aAv.azJ ^ this.aAv.axM;
        // axs is updated last in this block, from the axM chain. Earlier, axs served at its
        // incoming value as an OR gate and an AND NOT mask.
        this.aAv.axs = this.aAv.axM ^ this.aAv.axs;
        this.aAv.azX = this.aAv.azX & (this.aAv.ayV ^ -1);
        this.aAv.ayx = this.aAv.ayV & this.aAv.ayx;
        this.aAv.ayx = this.aAv.azg & this.aAv.ayx;
        this.aAv.ayW = this.aAv.ayV & (this.aAv.ayW ^ -1);
        this.aAv.ayW = this.aAv.aAc ^ this.aAv.ayW;
        this.aAv.ayW = this.aAv.azg & this.aAv.ayW;
        this.aAv.ayW = this.aAv.awO ^ this.aAv.ayW;
        this.aAv.ayW = this.aAv.azM | this.aAv.ayW;
        this.aAv.azY = this.aAv.ayV & this.aAv.azY;
        this.aAv.azY = this.aAv.ayB ^ this.aAv.azY;
        this.aAv.azY = this.aAv.azg & this.aAv.azY;
        this.aAv.azY = this.aAv.azX ^ this.aAv.azY;
        this.aAv.azY = this.aAv.azM | this.aAv.azY;
        this.aAv.azY = this.aAv.ayc ^ this.aAv.azY;
        // axu is updated a second time, from azY. azY is then rebuilt and, after ayQ gating and
        // XOR with aAk, updates ayg.
        this.aAv.axu = this.aAv.azY ^ this.aAv.axu;
        this.aAv.azY = this.aAv.azM | this.aAv.ayV;
        this.aAv.azY = this.aAv.aze ^ this.aAv.azY;
        this.aAv.azY = this.aAv.axx | this.aAv.azY;
        this.aAv.azZ = this.aAv.ayV & (this.aAv.azZ ^ -1);
        this.aAv.azZ = this.aAv.axQ ^ this.aAv.azZ;
        this.aAv.axQ = this.aAv.awT | this.aAv.ayV;
        this.aAv.axQ = this.aAv.azM | this.aAv.axQ;
        this.aAv.axQ = this.aAv.ayy ^ this.aAv.axQ;
        this.aAv.azY = this.aAv.axQ ^ this.aAv.azY;
        this.aAv.azY = this.aAv.ayQ & (this.aAv.azY ^ -1);
        this.aAv.azY = this.aAv.aAk ^ this.aAv.azY;
        // ayg is updated. The statements that follow build its combinations with axo and azK, and
        // once axg is updated they mask these by axg and ayq.
        this.aAv.ayg = this.aAv.azY ^ this.aAv.ayg;
        this.aAv.azY = this.aAv.axo | this.aAv.ayg;
        // aAk and azY both get azK OR azY; aAk must read azY before the next statement overwrites
        // it.
        this.aAv.aAk = this.aAv.azK | this.aAv.azY;
        this.aAv.azY = this.aAv.azK | this.aAv.azY;
        this.aAv.azY = this.aAv.ayg ^ this.aAv.azY;
        this.aAv.axQ = this.aAv.ayg ^ this.aAv.axo;
        this.aAv.ayy = this.aAv.azK | this.aAv.axQ;
        this.aAv.aze = this.aAv.axQ & (this.aAv.azK ^ -1);
        this.aAv.ayc = this.aAv.axQ ^ this.aAv.azK;
        this.aAv.azX = this.aAv.axo & (this.aAv.ayg ^ -1);
        this.aAv.ayB = this.aAv.axo & (this.aAv.azX ^ -1);
        this.aAv.ayB = this.aAv.azK | this.aAv.ayB;
        this.aAv.ayB = this.aAv.azX ^ this.aAv.ayB;
        this.aAv.aAi = this.aAv.azX ^ this.aAv.aAi;
        this.aAv.aze = this.aAv.azX ^ this.aAv.aze;
        // awO = (ayg AND axo) XOR azK: for ayg = 1, axo = 1 and azK = 0 it gives 1, and a set azK
        // bit flips the result.
        this.aAv.awO = this.aAv.ayg & this.aAv.axo;
        this.aAv.awO = this.aAv.awO ^ this.aAv.azK;
        this.aAv.aAc = this.aAv.ayg & (this.aAv.axo ^ -1);
        this.aAv.axM = this.aAv.axo | this.aAv.aAc;
        this.aAv.ayy = this.aAv.axM ^ this.aAv.ayy;
        this.aAv.axM = this.aAv.axM & (this.aAv.azK ^ -1);
        this.aAv.axM = this.aAv.ayg ^ this.aAv.axM;
        this.aAv.azJ = this.aAv.azK | this.aAv.aAc;
        this.aAv.azJ = this.aAv.axQ ^ this.aAv.azJ;
        this.aAv.axQ = this.aAv.aAc & (this.aAv.azK ^ -1);
        this.aAv.axO = this.aAv.aAc ^ this.aAv.axO;
        this.aAv.azW = this.aAv.ayV & (this.aAv.azW ^ -1);
        this.aAv.azW = this.aAv.azF ^ this.aAv.azW;
        this.aAv.azW = this.aAv.azg & (this.aAv.azW ^ -1);
        this.aAv.azW = this.aAv.azZ ^ this.aAv.azW;
        this.aAv.ayW = this.aAv.azW ^ this.aAv.ayW;
        // axg is updated from ayW. Every term derived from axg below uses this new value, unlike
        // the read at the start of the azw strand.
        this.aAv.axg = this.aAv.ayW ^ this.aAv.axg;
        this.aAv.azY = this.aAv.azY & (this.aAv.axg ^ -1);
        this.aAv.azY = this.aAv.ayc ^ this.aAv.azY;
        // ayW, azi, ayn, azX and axO are each built by masking with axg, XORing, taking ayq AND
        // NOT the result and XORing once more, so ayq set to 0 in a bit leaves only the final XOR
        // term there.
        this.aAv.ayW = this.aAv.azi & this.aAv.axg;
        this.aAv.ayW = this.aAv.ayn ^ this.aAv.ayW;
        this.aAv.ayW = this.aAv.ayq & (this.aAv.ayW ^ -1);
        this.aAv.axM = this.aAv.axg | this.aAv.axM;
        this.aAv.ayl = this.aAv.axg & (this.aAv.ayl ^ -1);
        this.aAv.ayl = this.aAv.ayy ^ this.aAv.ayl;
        this.aAv.azi = this.aAv.azi & this.aAv.axg;
        this.aAv.azi = this.aAv.aAk ^ this.aAv.azi;
        this.aAv.ayW = this.aAv.azi ^ this.aAv.ayW;
        // azi = azX XOR (azX AND NOT axg), which equals azX AND axg: for azX = 1 and axg = 0 it
        // gives 0.
        this.aAv.azi = this.aAv.azX & (this.aAv.axg ^ -1);
        this.aAv.azi = this.aAv.azX ^ this.aAv.azi;
        this.aAv.azi = this.aAv.ayq & (this.aAv.azi ^ -1);
        this.aAv.azi = this.aAv.ayl ^ this.aAv.azi;
        this.aAv.azJ = this.aAv.axg & (this.aAv.azJ ^ -1);
        this.aAv.azJ = this.aAv.ayc ^ this.aAv.azJ;
        this.aAv.ayn = this.aAv.axg & (this.aAv.ayn ^ -1);
        this.aAv.ayn = this.aAv.aze ^ this.aAv.ayn;
        this.aAv.ayn = this.aAv.ayq & (this.aAv.ayn ^ -1);
        this.aAv.ayn = this.aAv.axM ^ this.aAv.ayn;
        this.aAv.azX = this.aAv.axg & (this.aAv.azX ^ -1);
        this.aAv.azX = this.aAv.ayg ^ this.aAv.azX;
        this.aAv.azX = this.aAv.ayq & (this.aAv.azX ^ -1);
        this.aAv.azX = this.aAv.azY ^ this.aAv.azX;
        this.aAv.ayB = this.aAv.ayB ^ this.aAv.axg;
        this.aAv.azY = this.aAv.axg & (this.aAv.awO ^ -1);
        this.aAv.azY = this.aAv.ayg ^ this.aAv.azY;
        this.aAv.azY = this.aAv.azY & this.aAv.ayq;
        this.aAv.azY = this.aAv.ayB ^ this.aAv.azY;
        this.aAv.awO = this.aAv.axg | this.aAv.awO;
        this.aAv.awO = this.aAv.ayc ^ this.aAv.awO;
        this.aAv.awO = this.aAv.ayq & (this.aAv.awO ^ -1);
        this.aAv.ayc = this.aAv.axo | this.aAv.axg;
        this.aAv.axO = this.aAv.axO & this.aAv.axg;
        this.aAv.axO = this.aAv.aAi ^ this.aAv.axO;
        this.aAv.axO = this.aAv.ayq & (this.aAv.axO ^ -1);
        this.aAv.axO = this.aAv.azJ ^ this.aAv.axO;
        this.aAv.azJ = this.aAv.axg & (this.aAv.axo ^ -1);
        this.aAv.axQ = this.aAv.axQ & this.aAv.axg;
        this.aAv.axQ = this.aAv.axo ^ this.aAv.axQ;
        this.aAv.awO = this.aAv.axQ ^ this.aAv.awO;
        this.aAv.axQ = this.aAv.axg & (this.aAv.axo ^ -1);
        // A last strand starts from ayV with aAa, axU and azT and is closed by a plain XOR with
        // axA. axA still holds its value from its update after ayS, because it is overwritten only
        // further down.
        this.aAv.aAa = this.aAv.ayV & this.aAv.aAa;
        this.aAv.aAa = this.aAv.azn ^ this.aAv.aAa;
        this.aAv.ayx = this.aAv.aAa ^ this.aAv.ayx;
        this.aAv.ayx = this.aAv.ayx & (this.aAv.azM ^ -1);
        this.aAv.axU = this.aAv.ayV & (this.aAv.axU ^ -1);
        this.aAv.axU = this.aAv.azS ^ this.aAv.axU;
        this.aAv.azT = this.aAv.axU ^ this.aAv.azT;
        this.aAv.ayx = this.aAv.azT ^ this.aAv.ayx;
        this.aAv.ayx = this.aAv.ayx ^ this.aAv.axA;
        // ayZ is reassigned from axA and its own incoming value, then carried through ayS, ayb and
        // ayz to update ayT.
        this.aAv.ayZ = this.aAv.axA & (this.aAv.ayZ ^ -1);
        this.aAv.ayZ = this.aAv.ayG ^ this.aAv.ayZ;
        this.aAv.ayS = this.aAv.ayZ ^ this.aAv.ayS;
        this.aAv.ayb = this.aAv.ayS ^ this.aAv.ayb;
        this.aAv.ayz = this.aAv.ayb ^ this.aAv.ayz;
        // ayT is updated. With awR, azl and axT it forms the terms that the ayt and ayQ gates
        // below combine into axm, axw, awU and axi.
        this.aAv.ayT = this.aAv.ayz ^ this.aAv.ayT;
        this.aAv.ayz = this.aAv.awR & (this.aAv.ayT ^ -1);
        this.aAv.ayb = this.aAv.azl & this.aAv.ayz;
        this.aAv.ayS = this.aAv.ayT & this.aAv.awR;
        this.aAv.ayG = this.aAv.azl & this.aAv.ayS;
        this.aAv.ayG = this.aAv.ayz ^ this.aAv.ayG;
        this.aAv.ayG = this.aAv.axT | this.aAv.ayG;
        this.aAv.ayz = this.aAv.awR | this.aAv.ayT;
        this.aAv.ayz = this.aAv.azl & (this.aAv.ayz ^ -1);
        this.aAv.ayz = this.aAv.ayz & this.aAv.axT;
        this.aAv.ayz = this.aAv.ayE ^ this.aAv.ayz;
        this.aAv.ayE = this.aAv.ayT & (this.aAv.awR ^ -1);
        // axA = ayE XOR (azl AND ayE), which equals ayE AND NOT azl. After the AND with axT it is
        // held until it is XORed into azz.
        this.aAv.axA = this.aAv.azl & this.aAv.ayE;
        this.aAv.axA = this.aAv.ayE ^ this.aAv.axA;
        this.aAv.axA = this.aAv.axA & this.aAv.axT;
        this.aAv.ayb = this.aAv.ayE ^ this.aAv.ayb;
        this.aAv.azT = this.aAv.axT | this.aAv.ayb;
        this.aAv.ayb = this.aAv.ayb & this.aAv.axT;
        this.aAv.ayE = this.aAv.awR | this.aAv.ayE;
        this.aAv.axU = this.aAv.azl & this.aAv.ayE;
        this.aAv.axU = this.aAv.ayS ^ this.aAv.axU;
        this.aAv.ayb = this.aAv.axU ^ this.aAv.ayb;
        this.aAv.ayE = this.aAv.ayE ^ this.aAv.azl;
        this.aAv.ayE = this.aAv.axT & this.aAv.ayE;
        this.aAv.ayE = this.aAv.azt ^ this.aAv.ayE;
        this.aAv.ayE = this.aAv.ayt & (this.aAv.ayE ^ -1);
        this.aAv.azt = this.aAv.ayT & (this.aAv.axT ^ -1);
        this.aAv.azt = this.aAv.azz ^ this.aAv.azt;
        this.aAv.azt = this.aAv.ayt & (this.aAv.azt ^ -1);
        this.aAv.azt = this.aAv.ayb ^ this.aAv.azt;
        this.aAv.azt = this.aAv.azt & (this.aAv.ayQ ^ -1);
        this.aAv.ayb = this.aAv.ayT ^ this.aAv.awR;
        this.aAv.azv = this.aAv.ayb ^ this.aAv.azv;
        this.aAv.azv = this.aAv.ayt & this.aAv.azv;
        this.aAv.azv = this.aAv.ayz ^ this.aAv.azv;
        this.aAv.ayz = this.aAv.azl & (this.aAv.ayb ^ -1);
        this.aAv.ayz = this.aAv.awR ^ this.aAv.ayz;
        // azz and ayz both become axT OR ayz; azz must read ayz before the second statement
        // replaces it.
        this.aAv.azz = this.aAv.axT | this.aAv.ayz;
        this.aAv.ayz = this.aAv.axT | this.aAv.ayz;
        this.aAv.axU = this.aAv.azl & (this.aAv.ayb ^ -1);
        this.aAv.axU = this.aAv.ayT ^ this.aAv.axU;
        this.aAv.ayz = this.aAv.axU ^ this.aAv.ayz;
        this.aAv.ayz = this.aAv.ayt & (this.aAv.ayz ^ -1);
        this.aAv.ayz = this.aAv.azT ^ this.aAv.ayz;
        this.aAv.ayz = this.aAv.ayz & (this.aAv.ayQ ^ -1);
        this.aAv.azT = this.aAv.azl & (this.aAv.ayb ^ -1);
        this.aAv.azT = this.aAv.axT | this.aAv.azT;
        this.aAv.ayS = this.aAv.azl & (this.aAv.ayT ^ -1);
        this.aAv.ayS = this.aAv.ayb ^ this.aAv.ayS;
        this.aAv.ayS = this.aAv.ayS ^ this.aAv.axT;
        this.aAv.azp = this.aAv.ayT ^ this.aAv.azp;
        this.aAv.ayG = this.aAv.azp ^ this.aAv.ayG;
        this.aAv.axb = this.aAv.ayG ^ this.aAv.axb;
        this.aAv.ayz = this.aAv.axb ^ this.aAv.ayz;
        this.aAv.axm = this.aAv.ayz ^ this.aAv.axm;
        this.aAv.awZ = this.aAv.awZ & (this.aAv.axm ^ -1);
        this.aAv.ayz = this.aAv.ayt & this.aAv.azp;
        this.aAv.ayz = this.aAv.ayS ^ this.aAv.ayz;
        this.aAv.azt = this.aAv.ayz ^ this.aAv.azt;
        // axw is updated from azt. The statements below build combinations of axw, axg and axo,
        // several of them computing the same expression into two fields.
        this.aAv.axw = this.aAv.azt ^ this.aAv.axw;
        this.aAv.azt = this.aAv.axw ^ this.aAv.axg;
        this.aAv.ayz = this.aAv.axo | this.aAv.axw;
        this.aAv.ayz = this.aAv.azt ^ this.aAv.ayz;
        // ayS = axw AND NOT axg, and axb and ayG both take ayS AND NOT axo, so for axw = 1, axg =
        // 0 and axo = 0 both get 1.
        this.aAv.ayS = this.aAv.axw & (this.aAv.axg ^ -1);
        this.aAv.axb = this.aAv.ayS & (this.aAv.axo ^ -1);
        this.aAv.ayG = this.aAv.ayS & (this.aAv.axo ^ -1);
        this.aAv.azS = this.aAv.axg | this.aAv.ayS;
        this.aAv.aAa = this.aAv.azS & (this.aAv.axo ^ -1);
        this.aAv.azn = this.aAv.azS & (this.aAv.axo ^ -1);
        this.aAv.azn = this.aAv.axg ^ this.aAv.azn;
        this.aAv.axQ = this.aAv.ayS ^ this.aAv.axQ;
        this.aAv.aAi = this.aAv.ayS & (this.aAv.axo ^ -1);
        this.aAv.aAi = this.aAv.axg ^ this.aAv.aAi;
        this.aAv.ayB = this.aAv.axw | this.aAv.axg;
        this.aAv.ayc = this.aAv.ayB ^ this.aAv.ayc;
        this.aAv.ayB = this.aAv.axw & (this.aAv.axo ^ -1);
        this.aAv.axM = this.aAv.axg & (this.aAv.axw ^ -1);
        this.aAv.ayG = this.aAv.axM ^ this.aAv.ayG;
        // aze = axg AND NOT axM, with axM = axg AND NOT axw, reduces to axg AND axw: for axg = 1
        // and axw = 0 it gives 0.
        this.aAv.aze = this.aAv.axg & (this.aAv.axM ^ -1);
        this.aAv.aAa = this.aAv.aze ^ this.aAv.aAa;
        this.aAv.ayl = this.aAv.axo | this.aAv.aze;
        this.aAv.ayl = this.aAv.axM ^ this.aAv.ayl;
        this.aAv.aAk = this.aAv.axM & (this.aAv.axo ^ -1);
        this.aAv.aAk = this.aAv.azS ^ this.aAv.aAk;
        this.aAv.azS = this.aAv.axM ^ this.aAv.axo;
        this.aAv.ayy = this.aAv.axw & (this.aAv.axo ^ -1);
        this.aAv.ayy = this.aAv.axw ^ this.aAv.ayy;
        this.aAv.azW = this.aAv.axw & this.aAv.axg;
        this.aAv.azW = this.aAv.azW & (this.aAv.axo ^ -1);
        this.aAv.azW = this.aAv.aze ^ this.aAv.azW;
        // azz combines the earlier azp, azT and azv with the ayt and ayQ gates and is folded into
        // awU. OR with ayQ sets every bit where ayQ is 1.
        this.aAv.azz = this.aAv.azp ^ this.aAv.azz;
        this.aAv.azz = this.aAv.ayt & this.aAv.azz;
        this.aAv.azT = this.aAv.azp ^ this.aAv.azT;
        this.aAv.azz = this.aAv.azT ^ this.aAv.azz;
        this.aAv.azz = this.aAv.azz | this.aAv.ayQ;
        this.aAv.azz = this.aAv.azv ^ this.aAv.azz;
        this.aAv.awU = this.aAv.azz ^ this.aAv.awU;
        this.aAv.azz = this.aAv.azl & this.aAv.ayT;
        this.aAv.azz = this.aAv.ayb ^ this.aAv.azz;
        this.aAv.ayb = this.aAv.axT & this.aAv.azz;
        this.aAv.ayb = this.aAv.azp ^ this.aAv.ayb;
        this.aAv.ayE = this.aAv.ayb ^ this.aAv.ayE;
        this.aAv.azz = this.aAv.axT & (this.aAv.azz ^ -1);
        this.aAv.azz = this.aAv.axU ^ this.aAv.azz;
        this.aAv.azz = this.aAv.ayt & this.aAv.azz;
        this.aAv.azz = this.aAv.axA ^ this.aAv.azz;
        this.aAv.azz = this.aAv.ayQ | this.aAv.azz;
        this.aAv.azz = this.aAv.ayE ^ this.aAv.azz;
        // axi is updated from azz. The final block pairs the new axi with awM, axG, aAf, aAg, aAl
        // and azq, masks the results with the second axy and the new azb, and closes by folding
        // awJ into aye.
        this.aAv.axi = this.aAv.azz ^ this.aAv.axi;
        // azz = awM XOR (axi AND awM), which equals awM AND NOT axi: for awM = 1 and axi = 1 it
        // gives 0.
        this.aAv.azz = this.aAv.axi & this.aAv.awM;
        this.aAv.azz = this.aAv.awM ^ this.aAv.azz;
        this.aAv.azz = this.aAv.axy & (this.aAv.azz ^ -1);
        this.aAv.ayE = this.aAv.axi & this.aAv.aAf;
        this.aAv.ayE = this.aAv.awM ^ this.aAv.ayE;
        // axA and ayE both take axy AND NOT ayE; axA must read ayE first, because the next
        // statement overwrites it.
        this.aAv.axA = this.aAv.axy & (this.aAv.ayE ^ -1);
        this.aAv.ayE = this.aAv.axy & (this.aAv.ayE ^ -1);
        this.aAv.axU = this.aAv.awM ^ this.aAv.axi;
        this.aAv.axU = this.aAv.axy & (this.aAv.axU ^ -1);
        this.aAv.ayb = this.aAv.axi & this.aAv.azq;
        this.aAv.ayb = this.aAv.azq ^ this.aAv.ayb;
        this.aAv.azp = this.aAv.axy & (this.aAv.axi ^ -1);
        this.aAv.azv = this.aAv.axi & this.aAv.awM;
        this.aAv.azv = this.aAv.aAl ^ this.aAv.azv;
        this.aAv.azv = this.aAv.axy & (this.aAv.azv ^ -1);
        this.aAv.azT = this.aAv.axi & (this.aAv.aAf ^ -1);
        this.aAv.azT = this.aAv.aAg ^ this.aAv.azT;
        this.aAv.azp = this.aAv.azT ^ this.aAv.azp;
        this.aAv.azz = this.aAv.azT ^ this.aAv.azz;
        this.aAv.azz = this.aAv.azz & (this.aAv.azb ^ -1);
        this.aAv.azT = this.aAv.axi & (this.aAv.awM ^ -1);
        this.aAv.azT = this.aAv.aAg ^ this.aAv.azT;
        this.aAv.azT = this.aAv.axy & this.aAv.azT;
        this.aAv.aze = this.aAv.axi & this.aAv.aAg;
        this.aAv.aze = this.aAv.aAg ^ this.aAv.aze;
        this.aAv.azZ = this.aAv.axi & (this.aAv.aAg ^ -1);
        this.aAv.azZ = this.aAv.axG ^ this.aAv.azZ;
        this.aAv.axU = this.aAv.azZ ^ this.aAv.axU;
        this.aAv.axU = this.aAv.axU & (this.aAv.azb ^ -1);
        // axY, last set to awM OR axG, becomes axi AND NOT axY, is cleared where axy is 1, and is
        // then ORed with azb, so only bits where azb is 0 carry through to the XOR with azp.
        this.aAv.axY = this.aAv.axi & (this.aAv.axY ^ -1);
        this.aAv.axY = this.aAv.axY & (this.aAv.axy ^ -1);
        this.aAv.axY = this.aAv.azb | this.aAv.axY;
        this.aAv.axY = this.aAv.azp ^ this.aAv.axY;
        this.aAv.azp = this.aAv.axi & this.aAv.axG;
        this.aAv.azp = this.aAv.aAl ^ this.aAv.azp;
        this.aAv.azp = this.aAv.axy & (this.aAv.azp ^ -1);
        this.aAv.azZ = this.aAv.axi & this.aAv.awM;
        this.aAv.azZ = this.aAv.axy & (this.aAv.azZ ^ -1);
        this.aAv.azZ = this.aAv.ayb ^ this.aAv.azZ;
        this.aAv.azZ = this.aAv.azZ & (this.aAv.azb ^ -1);
        // aAc = awM XOR (axi AND NOT aAg). With awJ, which still holds axy AND NOT aAf, it forms
        // the last term folded into aye.
        this.aAv.aAc = this.aAv.axi & (this.aAv.aAg ^ -1);
        this.aAv.aAc = this.aAv.awM ^ this.aAv.aAc;
        this.aAv.awJ = this.aAv.aAc ^ this.aAv.awJ;
        this.aAv.aye = this.aAv.awJ ^ this.aAv.aye;
    }
}
