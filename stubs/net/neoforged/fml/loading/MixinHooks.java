// Stand-in of Mixin's weaving (the loader's part of Mixin), written from the mod's mixins and the host methods they target.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Instead of rewriting the host's classes, each targeted host method calls its mixins' static
 * @Inject handlers itself, at its start (HEAD) and before it returns (RETURN, and TAIL for these
 * one-exit methods). Handlers are kept by target class and method name.
 */
public final class MixinHooks {
    private record Handler(Method method, String point, boolean cancellable) {}

    private static final Map<String, List<Handler>> HANDLERS = new HashMap<>();

    private MixinHooks() {}

    /** Reads a mixin config from the class path and registers the @Inject handlers of its mixins. */
    static void load(String config) {
        var loader = MixinHooks.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(config)) {
            if (in == null) throw new IllegalStateException("Missing mixin config " + config);
            var json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            for (var name : json.getAsJsonArray("mixins")) {
                var mixin = Class.forName(json.get("package").getAsString() + "." + name.getAsString(), false, loader);
                for (String target : targets(mixin)) {
                    for (Method method : mixin.getDeclaredMethods()) {
                        var inject = method.getAnnotation(Inject.class);
                        if (inject == null) continue;
                        method.setAccessible(true);
                        for (String selector : inject.method())
                            for (var at : inject.at())
                                HANDLERS.computeIfAbsent(target + "." + selector.replaceAll("\\(.*", ""), key -> new ArrayList<>()).add(new Handler(method, at.value(), inject.cancellable()));
                    }
                }
            }
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        } catch (ClassNotFoundException failure) {
            throw new IllegalStateException(failure);
        }
    }

    /** The classes named by @Mixin, which is kept only in the class file, so it is read from there. */
    private static List<String> targets(Class<?> mixin) throws IOException {
        List<String> targets = new ArrayList<>();
        var values = new AnnotationVisitor(Opcodes.ASM9) {
            @Override public void visit(String name, Object value) { targets.add(((Type) value).getClassName()); }
        };
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    return !descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                        @Override public AnnotationVisitor visitArray(String name) { return name.equals("value") ? values : null; }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return targets;
    }

    /**
     * Calls the handlers injected at this point of the target method, each with its own callback
     * holding the method's return value (null at HEAD or for a void method). Returns the callback
     * of the first handler that cancels, whose return value the method then returns, else null.
     */
    public static <R> CallbackInfoReturnable<R> call(Class<?> target, String method, String point, R value, Object... arguments) {
        for (var handler : HANDLERS.getOrDefault(target.getName() + "." + method, List.of())) {
            if (!handler.point().equals(point) && !(point.equals("RETURN") && handler.point().equals("TAIL"))) continue;
            var callback = new CallbackInfoReturnable<>(method, handler.cancellable(), value);
            var all = Arrays.copyOf(arguments, arguments.length + 1);
            all[arguments.length] = callback;
            try {
                handler.method().invoke(null, all);
            } catch (IllegalAccessException failure) {
                throw new IllegalStateException(failure);
            } catch (InvocationTargetException failure) {
                throw failure.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(failure.getCause());
            }
            if (callback.isCancelled()) return callback;
        }
        return null;
    }
}
