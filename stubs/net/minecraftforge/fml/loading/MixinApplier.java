// Stand-in for Forge's mixin launcher: applies @Inject(at = TAIL) handlers to stand-in targets.
package net.minecraftforge.fml.loading;

import static org.objectweb.asm.Opcodes.*;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.*;
import java.net.URL;
import java.util.*;
import java.nio.charset.StandardCharsets;
import java.util.jar.Manifest;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.json.JsonFormat;
import org.objectweb.asm.*;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Unlike Mixin, which weaves handlers into the target's bytecode, this stub only records them, and
 * a target runs them only by calling tail itself; injection points other than TAIL are skipped.
 */
public final class MixinApplier {
    /** A TAIL handler; shadows are {target field, mixin field} pairs. */
    private record Handler(Constructor<?> ctor, Method method, List<Field[]> shadows) {}

    private static final Map<Class<?>, Map<String, List<Handler>>> HANDLERS = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();

    public static synchronized void load(ClassLoader loader, boolean client) {
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/MANIFEST.MF"))) {
                try (InputStream in = url.openStream()) {
                    String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    for (String config : names == null ? new String[0] : names.trim().split("\\s*,\\s*")) {
                        if (!config.isEmpty() && LOADED.add(config)) loadConfig(loader, config, client);
                    }
                }
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException r ? r : new IllegalStateException("Mixin load failed", e);
        }
    }

    private static void loadConfig(ClassLoader loader, String config, boolean client) throws Exception {
        Config json;
        try (InputStream in = Objects.requireNonNull(loader.getResourceAsStream(config), "no mixin config " + config)) {
            json = JsonFormat.minimalInstance().createParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String pkg = json.getOrElse("package", "");
        int require = json.getIntOrElse(List.of("injectors", "defaultRequire"), 0);
        for (String key : new String[] {"mixins", client ? "client" : "server"}) {
            for (String name : json.<List<String>>getOrElse(key, List.of())) {
                String mixin = (pkg.isEmpty() ? "" : pkg + ".") + name;
                if (LOADED.add(mixin)) loadMixin(loader, Class.forName(mixin, false, loader), require);
            }
        }
    }

    private static void loadMixin(ClassLoader loader, Class<?> mixin, int defaultRequire) throws Exception {
        List<String> targets = new ArrayList<>(); // @Mixin has CLASS retention, so read it with ASM
        AnnotationVisitor values = new AnnotationVisitor(ASM9) {
            @Override public AnnotationVisitor visitArray(String name) { return this; }
            @Override public void visit(String name, Object v) {
                if (name == null) targets.add(v instanceof Type t ? t.getClassName() : ((String) v).replace('/', '.'));
            }
        };
        try (InputStream in = loader.getResourceAsStream(Type.getInternalName(mixin) + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(ASM9) {
                @Override public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    return desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") ? values : null;
                }
            }, ClassReader.SKIP_CODE);
        }
        Constructor<?> ctor = null;
        for (String name : targets) {
            Class<?> target = Class.forName(name, false, loader);
            List<Field[]> shadows = new ArrayList<>();
            for (Field f : mixin.getDeclaredFields()) {
                if (!f.isAnnotationPresent(Shadow.class)) continue;
                f.setAccessible(true);
                shadows.add(new Field[] {field(target, f.getName()), f});
            }
            for (Method m : mixin.getDeclaredMethods()) {
                Inject inject = m.getAnnotation(Inject.class);
                if (inject == null || !Arrays.stream(inject.at()).allMatch(a -> a.value().equals("TAIL"))) continue;
                Class<?>[] p = m.getParameterTypes();
                if (p.length == 0 || p[p.length - 1] != CallbackInfo.class) throw new IllegalStateException(m + " lacks CallbackInfo");
                for (String method : inject.method()) {
                    // The descriptor after the parenthesis is dropped, while Mixin uses it to pick
                    // one overload. Here, a handler with no extra arguments matches any method of
                    // that name.
                    String simple = method.split("\\(")[0];
                    if (!hasMethod(target, simple, Arrays.copyOf(p, p.length - 1))) {
                        if ((inject.require() < 0 ? defaultRequire : inject.require()) < 1) continue;
                        throw new IllegalStateException(m + ": no method " + simple + " in " + target);
                    }
                    ctor = ctor == null ? concrete(mixin) : ctor;
                    m.setAccessible(true);
                    HANDLERS.computeIfAbsent(target, k -> new HashMap<>()).computeIfAbsent(simple, k -> new ArrayList<>())
                        .add(new Handler(ctor, m, shadows));
                }
            }
        }
    }

    private static Field field(Class<?> c, String name) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalStateException("@Shadow field " + name + " not in " + c);
    }

    /** Handler args, if any, must equal the target method's parameters. */
    private static boolean hasMethod(Class<?> c, String name, Class<?>[] args) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(name) && (args.length == 0 || Arrays.equals(args, m.getParameterTypes()))) return true;
            }
        }
        return false;
    }

    private static Constructor<?> concrete(Class<?> mixin) throws Exception {
        String sup = Type.getInternalName(mixin);
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        cw.visit(V17, ACC_FINAL | ACC_SUPER | ACC_SYNTHETIC, sup + "$Applied", null, sup, null);
        MethodVisitor mv = cw.visitMethod(0, "<init>", "()V", null, null);
        mv.visitVarInsn(ALOAD, 0);
        mv.visitMethodInsn(INVOKESPECIAL, sup, "<init>", "()V", false);
        mv.visitInsn(RETURN);
        mv.visitMaxs(0, 0);
        Class<?> c = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup()).defineClass(cw.toByteArray());
        Constructor<?> ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        return ctor;
    }

    private static synchronized List<Handler> handlers(Class<?> c, String method) {
        List<Handler> out = new ArrayList<>();
        for (; c != null; c = c.getSuperclass()) out.addAll(HANDLERS.getOrDefault(c, Map.of()).getOrDefault(method, List.of()));
        return out;
    }

    public static void tail(Object target, String method, Object... args) {
        for (Handler h : handlers(target.getClass(), method)) {
            Object[] call = Arrays.copyOf(args, h.method().getParameterCount());
            call[call.length - 1] = new CallbackInfo(method, false);
            try {
                // Each call makes a fresh mixin instance and copies the @Shadow fields into it
                // from the target. Writes to those fields never reach the target, unlike Mixin,
                // where a shadow is the target's own field.
                Object mixin = h.ctor().newInstance();
                for (Field[] s : h.shadows()) s[1].set(mixin, s[0].get(target));
                h.method().invoke(mixin, call);
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException i ? i.getCause() : e;
                if (cause instanceof RuntimeException r) throw r;
                if (cause instanceof Error r) throw r;
                throw new IllegalStateException(cause);
            }
        }
    }

    public static boolean applied(Class<?> target, String method) {
        return !handlers(target, method).isEmpty();
    }
}
