/*
 * Builds fixed procedural meshes once at class load and records draw calls for later submission
 * instead of writing vertices at once. Mesh.draw, translucent and annulus only append a
 * DrawCommand to a per-thread list opened by capture(Runnable), and calling them outside that
 * window throws. The caller later replays each command's submit with a pose stack and collector,
 * which picks the render type from the mode and emits vertices, radially stretching those of the
 * annulus mode.
 */
package dev.renmefen.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.renmefen.RenmeFen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Static procedural models; optional translucent annular warning volume. */
final class ColossusMeshes {
    /**
     * Textures resolve under the mod namespace via tex; WHITE backs every translucent and annulus
     * command whatever texture is passed.
     */
    static final Identifier CORE=tex("core"), GLOW=tex("core_glow"), WHITE=tex("white");
    static final Identifier[] RINGS={tex("ring_inner"),tex("ring_middle"),tex("ring_outer")};
    /**
     * Ring patterns 0 to 2 are the intact rings and 3 to 5 broken versions of the same sizes; -1
     * means no gaps. GAP_VOLUME spans radius .75 to 1.25 so emitAnnulus can map it onto r±w.
     */
    static final Mesh CORE_MESH=sphere(2,16,8),
        RING_MESH[]={ring(3.35f,.28f,.34f,64,0),ring(4.8f,.42f,.52f,56,1),ring(6.55f,.48f,.72f,48,2)},
        BROKEN_RINGS[]={ring(3.35f,.28f,.34f,64,3),ring(4.8f,.42f,.52f,56,4),ring(6.55f,.48f,.72f,48,5)},
        FALL_FRAGMENT=ring(1.8f,.38f,.6f,24,6),SHEAR=ring(4f,.45f,.9f,64,-1),BLADE=ring(1f,.11f*4/3,.22f*4/3,64,-1),
        MARKER=ring(1,.025f,.015f,96,-1),DISC=sphere(.29f,8,4),BOX=unitBox(),
        GAP_RING=gapRing(),GAP_VOLUME=ring(1,.25f,1,96,7),NODES[]={node(0),node(1),node(2)};
    static Identifier tex(String p){return Identifier.fromNamespaceAndPath(RenmeFen.MOD_ID,"textures/entity/"+p+".png");}

    /**
     * The current capture list of this thread; null means no capture is active.
     */
    private static final ThreadLocal<List<DrawCommand>> CAPTURE=new ThreadLocal<>();
    /** Render state is submitted after entity rendering; these args are captured, not current frame state. */
    record DrawCommand(Mesh mesh,Matrix4f transform,Identifier texture,int light,int tint,int alpha,int mode,float radius,float width,float height){
        /**
         * Applies the matrix copied at capture time inside a push/pop pair. Mode 0 draws cutout
         * and mode 1 glowing eyes with the command's texture, while modes 2 and 3 draw translucent
         * on WHITE; only mode 3 uses radius, width and height.
         */
        void submit(PoseStack p,SubmitNodeCollector q){p.pushPose();p.mulPose(transform);RenderType type=mode>=2?RenderTypes.entityTranslucent(WHITE):mode==1?RenderTypes.eyes(texture):RenderTypes.entityCutout(texture);
            q.submitCustomGeometry(p,type,(pose,out)->{if(mode==3)mesh.emitAnnulus(pose,out,radius,width,height,tint,alpha);else mesh.emit(pose,out,light,tint,alpha);});
            p.popPose();}
    }
    /**
     * Runs r with a fresh list installed, returns an unmodifiable copy, and clears the slot in
     * finally so a throwing r leaves no capture open. Nesting is refused because an inner capture
     * would replace, then remove, the outer list.
     */
    static List<DrawCommand> capture(Runnable r){if(CAPTURE.get()!=null)throw new IllegalStateException("Nested mesh extraction");ArrayList<DrawCommand>v=new ArrayList<>();CAPTURE.set(v);
        try{r.run();return List.copyOf(v);}finally{CAPTURE.remove();}}
    /**
     * Returns false when no capture is active, so the Mesh methods throw. The pose matrix is
     * copied so later pushes and pops on p do not change the recorded transform.
     */
    private static boolean capture(Mesh m,PoseStack p,Identifier t,int l,int c,int a,int mode,float r,float w,float h){var v=CAPTURE.get();if(v==null)return false;
        v.add(new DrawCommand(m,new Matrix4f(p.last().pose()),t,l,c,a,mode,r,w,h));return true;}

    /** Packed interleaved float positions, normals, UVs: 8 floats/vertex. */
    record Mesh(float[] vertices){
        /**
         * Records mode 1 when glow is set, else 0, at full alpha 255.
         */
        void draw(PoseStack p,Identifier texture,int light,int c,boolean glow){if(!capture(this,p,texture,light,c,255,glow?1:0,0,0,0))throw new IllegalStateException("Geometry must be extracted before submission");}
        void translucent(PoseStack p,int c,int a){if(!capture(this,p,WHITE,0xF000F0,c,a,2,0,0,0))throw new IllegalStateException("Geometry must be extracted before submission");}
        /**
         * Records mode 3 at full-bright light; the mesh is reshaped when emitted, so one
         * GAP_VOLUME serves any radius.
         */
        void annulus(PoseStack p,float r,float w,float h,int c,int a){if(!capture(this,p,WHITE,0xF000F0,c,a,3,r,w,h))throw new IllegalStateException("Geometry must be extracted before submission");}
        /**
         * Each vertex's horizontal distance old is remapped linearly to rr = r + (old-1)*4*w,
         * floored at 0; for GAP_VOLUME (old .75 or 1.25) with r=5 and w=1 this gives 4 and 6. y is
         * multiplied by h, so the depth-1 mesh becomes h tall. Color is read as 0xRRGGBB, with
         * alpha passed apart.
         */
        private void emitAnnulus(PoseStack.Pose p,VertexConsumer out,float r,float w,float h,int c,int a){for(int i=0;i<vertices.length;i+=8){float x=vertices[i],z=vertices[i+2];float old=(float)Math.sqrt(x*x+z*z),rr=Math.max(0,r+(old-1)*4*w);out.addVertex(p.pose(),x/old*rr,vertices[i+1]*h,z/old*rr).setColor((c>>16)&255,(c>>8)&255,c&255,a).setUv(vertices[i+6],vertices[i+7]).setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(p,vertices[i+3],vertices[i+4],vertices[i+5]);}}
        /**
         * Emits the stored vertices unchanged, adding the caller's light, tint and alpha.
         */
        private void emit(PoseStack.Pose p,VertexConsumer out,int light,int c,int a){for(int i=0;i<vertices.length;i+=8)out.addVertex(p.pose(),vertices[i],vertices[i+1],vertices[i+2]).setColor((c>>16)&255,(c>>8)&255,c&255,a).setUv(vertices[i+6],vertices[i+7]).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(p,vertices[i+3],vertices[i+4],vertices[i+5]);}
    }
    /**
     * Accumulates 8 floats per vertex. quad takes its normal from (b-a)×(c-a) and spans the full 0
     * to 1 UV square, while surface uses the given UV rectangle; a quad whose last point repeats
     * the third is a triangle.
     */
    private static final class Builder{final List<Float>v=new ArrayList<>();void quad(Vec3 a,Vec3 b,Vec3 c,Vec3 d){Vec3 n=b.subtract(a).cross(c.subtract(a)).normalize();point(a,n,0,0);point(b,n,0,1);point(c,n,1,1);point(d,n,1,0);}void surface(Vec3 a,Vec3 b,Vec3 c,Vec3 d,float u0,float v0,float u1,float v1){Vec3 n=b.subtract(a).cross(c.subtract(a)).normalize();point(a,n,u0,v0);point(b,n,u1,v0);point(c,n,u1,v1);point(d,n,u0,v1);}void point(Vec3 p,Vec3 n,float u,float w){for(float f:new float[]{(float)p.x,(float)p.y,(float)p.z,(float)n.x,(float)n.y,(float)n.z,u,w})v.add(f);}Mesh build(){float[]a=new float[v.size()];for(int i=0;i<a.length;i++)a[i]=v.get(i);return new Mesh(a);}}

    /**
     * Point on a horizontal circle in the XZ plane at height y.
     */
    private static Vec3 polar(double radius,double angle,double y){return new Vec3(Math.cos(angle)*radius,y,Math.sin(angle)*radius);}
    /**
     * The broken pattern skips segments: pattern 6 keeps only 3 to 9 and pattern 7 only 8 to 87.
     * For patterns other than -1 and 7 a segment ends at .93 of its step, leaving seams. Pattern 1
     * shifts runs of seven segments up or down by .12. Each segment gets top, bottom, outer, inner
     * and two end faces, top at y = bend + depth/2, and u repeats every eight segments. Example:
     * pattern 0 with 64 segments skips 7 to 9 and 38 to 39, drawing 59.
     */
    static Mesh ring(float radius,float half,float depth,int seg,int broken){Builder m=new Builder();for(int i=0;i<seg;i++){if(broken==0&&((i>=7&&i<=9)||(i>=38&&i<=39)))continue;if(broken==1&&(i%14>=10||i==2))continue;if(broken==2&&(i%12>=8||i==1||i==26))continue;if(broken>=3&&broken<=5){int k=broken-3;if((k==0&&((i>=5&&i<=14)||(i>=30&&i<=42)||(i>=53&&i<=58)))||(k==1&&(i%14>=7||(i>=19&&i<=24)||i==2))||(k==2&&(i%12>=5||(i>=24&&i<=29)||i==1)))continue;}if(broken==6&&(i<3||i>9))continue;if(broken==7&&(i<8||i>=88))continue;double a=Math.PI*2*i/seg,b=Math.PI*2*(i+(broken>=0&&broken!=7?.93:1))/seg;double bend=broken==1?(i/7%2==0?.12:-.12):0;Vec3 ia=polar(radius-half,a,bend+depth/2),oa=polar(radius+half,a,bend+depth/2),ib=polar(radius-half,b,bend+depth/2),ob=polar(radius+half,b,bend+depth/2),iFront=ia.add(0,-depth,0),oFront=oa.add(0,-depth,0),iBack=ib.add(0,-depth,0),oBack=ob.add(0,-depth,0);float u=i%8/8f,u2=(i%8+1)/8f;m.surface(ia,ib,ob,oa,u,0,u2,1);m.surface(oFront,oBack,iBack,iFront,u,0,u2,1);m.surface(oa,ob,oBack,oFront,u,0,u2,1);m.surface(iFront,iBack,ib,ia,u,0,u2,1);m.surface(ia,oa,oFront,iFront,.08f,.08f,.2f,.2f);m.surface(ib,iBack,oBack,ob,.08f,.08f,.2f,.2f);}return m.build();}
    private static Mesh unitBox(){Builder m=new Builder();box(m,-.5f,-.5f,-.5f,.5f,.5f,.5f);return m.build();}
    /**
     * Unit-radius band from .985 to 1.015, .07 tall, over segments 8 to 87 of 96, the same
     * 60-degree opening as pattern 7; four walls per segment and no end faces.
     */
    private static Mesh gapRing(){Builder m=new Builder();int seg=96;for(int i=8;i<88;i++){double a=Math.PI*2*i/seg,b=Math.PI*2*(i+1)/seg;Vec3 oa=polar(.985,a,.035),ob=polar(.985,b,.035),ic=polar(1.015,b,.035),ia=polar(1.015,a,.035);m.quad(oa,ob,ic,ia);m.quad(oa.add(0,-.07,0),ia.add(0,-.07,0),ic.add(0,-.07,0),ob.add(0,-.07,0));m.quad(ia,ic,ic.add(0,-.07,0),ia.add(0,-.07,0));m.quad(oa,oa.add(0,-.07,0),ob.add(0,-.07,0),ob);}return m.build();}

    /**
     * Latitude-longitude sphere; bands run down from the top pole (t=0, y=r), and UVs cover the
     * texture once around.
     */
    private static Mesh sphere(float r,int seg,int rings){Builder m=new Builder();for(int y=0;y<rings;y++)for(int x=0;x<seg;x++){double a=Math.PI*2*x/seg,b=Math.PI*2*(x+1)/seg,t=Math.PI*y/rings,u=Math.PI*(y+1)/rings;m.surface(spherical(r,a,t),spherical(r,b,t),spherical(r,b,u),spherical(r,a,u),x/(float)seg,y/(float)rings,(x+1)/(float)seg,(y+1)/(float)rings);}return m.build();}
    private static Vec3 spherical(double r,double a,double t){return new Vec3(r*Math.cos(a)*Math.sin(t),r*Math.cos(t),r*Math.sin(a)*Math.sin(t));}

    /**
     * Variant 0 is four boxes, variant 1 a frame open between x ±.34 and y ±.22, variant 2 an
     * eight-faced double pyramid of triangles; other values give an empty mesh.
     */
    private static Mesh node(int t){Builder m=new Builder();if(t==0){box(m,-.42f,-.45f,-.25f,.42f,.35f,.25f);box(m,-.62f,-.15f,-.18f,-.34f,.6f,.18f);box(m,.34f,-.15f,-.18f,.62f,.6f,.18f);box(m,-.13f,.2f,-.18f,.13f,.76f,.18f);}if(t==1){box(m,-.66f,-.5f,-.3f,.66f,-.22f,.3f);box(m,-.66f,.22f,-.3f,.66f,.5f,.3f);box(m,-.66f,-.22f,-.3f,-.34f,.22f,.3f);box(m,.34f,-.22f,-.3f,.66f,.22f,.3f);}if(t==2){Vec3 f=new Vec3(0,0,-.3),r=new Vec3(.65,0,0),u=new Vec3(0,.8,0),l=new Vec3(-.65,0,0),d=new Vec3(0,-.8,0),b=new Vec3(0,0,.3);m.quad(f,u,r,r);m.quad(f,r,d,d);m.quad(f,d,l,l);m.quad(f,l,u,u);m.quad(b,r,u,u);m.quad(b,d,r,r);m.quad(b,l,d,d);m.quad(b,u,l,l);}return m.build();}
    /**
     * Axis-aligned box between the two corners, as six quads.
     */
    private static void box(Builder m,float ax,float ay,float az,float bx,float by,float bz){Vec3 a=new Vec3(ax,ay,az),b=new Vec3(bx,ay,az),c=new Vec3(bx,by,az),d=new Vec3(ax,by,az),e=new Vec3(ax,ay,bz),f=new Vec3(bx,ay,bz),g=new Vec3(bx,by,bz),h=new Vec3(ax,by,bz);m.quad(a,d,c,b);m.quad(e,f,g,h);m.quad(a,e,h,d);m.quad(b,c,g,f);m.quad(d,h,g,c);m.quad(a,b,f,e);}
}
